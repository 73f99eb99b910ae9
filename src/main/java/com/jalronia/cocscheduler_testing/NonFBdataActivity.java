/*
 * Edits the signed-in user's profile, stored in the Firebase Realtime Database under Users/<uid>.
 * onCreate wires up the form and fills it from that node, then hooks up the save and log-out
 * buttons. Spinner choices arrive through onItemSelected and date picks through two date-set
 * listeners, and each of these writes into activity fields. On save, the click handler first
 * copies the form into the String fields, and the validate_ methods then read those fields and
 * mark errors. Only if every check passes are all values written in one updateChildren call before
 * returning to MainActivity.
 */
package com.jalronia.cocscheduler_testing;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is the item-selected listener for all four spinners, so onItemSelected tells them
 * apart by view id.
 */
public class NonFBdataActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener {

    private TextInputLayout fName_field;
    private TextInputLayout lName_field;
    private TextInputLayout MI_field;
    private TextInputLayout Address_field;
    private TextInputLayout ContactNo_field;
    private TextInputLayout Email_field;
    private TextInputLayout Profession_field;
    private EditText fName_text;
    private EditText lName_text;
    private EditText MI_text;
    private EditText Address_text;
    private EditText ContactNo_text;
    private EditText Email_text;
    private EditText Profession_text;
    /**
     * These two text views both show the picked date and open the date picker when tapped; their
     * starting texts come from string resources, which validation compares against.
     */
    private TextView birthDate_textView;
    private TextView Anniversary_textView;
    private Button mSaveBtn;
    private Button LogOutBtn;
    private Toolbar update_toolbar;
    private ProgressDialog register_Progress;
    private ProgressDialog logOut_Progress;
    /**
     * Database root; every read and write here goes through paths under Users/<uid> of the current
     * user.
     */
    private DatabaseReference mRootRef;
    private FirebaseAuth mAuth;
    /**
     * Copied from the "state" intent extra. The value "update" shows the up arrow and loads the
     * extra profile fields from the database; any other value loads only names and email.
     */
    String state;

    RadioButton mradioButton;
    RadioButton service_radioButton;
    RadioGroup mradiogroup;
    RadioGroup service_radiogroup;
    private RadioButton male, female;
    private RadioButton evangelism, edification, benevolence;

    /**
     * Birth date from the picker, with the month already one-based. These are boxed so they stay
     * null until a date is picked, and they go into the save map as they are.
     */
    Integer day_out,month_out,year_out;
    /**
     * Anniversary date, with a one-based month. It is null until picked and is reset to null
     * whenever status moves to the first or second entry, so a stale anniversary is not saved.
     */
    Integer day_out_anniversary,month_out_anniversary,year_out_anniversary;
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private DatePickerDialog.OnDateSetListener anniversary_DateSetListener;
    Spinner status_spinner;
    Spinner congre1_spinner;
    Spinner congre2_spinner;
    Spinner congre3_spinner;

    TextView status_titleView;
    /**
     * Text of the current status entry, seeded in onCreate and updated in onItemSelected;
     * validate_status and validate_anniversary compare it against R.array.status entries.
     */
    String status_text;

    TextView congregation_titleView;
    /**
     * Congregation choices held as spinner text; validate_congregation replaces a placeholder
     * entry with "" before they are saved.
     */
    String congregation1_text="";
    String congregation2_text="";
    String congregation3_text="";
    /**
     * Filled from the form in the save click handler just before validation; the validate_ methods
     * read these fields rather than the views.
     */
    String fName,lName,MI,Address,ContactNo,Email,Profession,Sex,Service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_non_fbdata);

        final Intent mintent = getIntent();
        state = mintent.getStringExtra("state");

        update_toolbar = findViewById(R.id.update_toolbar);
        setSupportActionBar(update_toolbar);
        getSupportActionBar().setTitle("Profile Update");

        if(state.equals("update"))
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        mAuth = FirebaseAuth.getInstance();
        mRootRef = FirebaseDatabase.getInstance().getReference();

        fName_field = findViewById(R.id.fnamefield);
        lName_field = findViewById(R.id.lnamefield);
        MI_field = findViewById(R.id.mifield);
        Address_field = findViewById(R.id.addressfield);
        ContactNo_field = findViewById(R.id.contactnofield);
        Email_field = findViewById(R.id.emailfield);
        Profession_field = findViewById(R.id.professionfield);
        fName_text = findViewById(R.id.fname_register);
        lName_text = findViewById(R.id.lname_register);
        MI_text = findViewById(R.id.mi_register);
        Address_text = findViewById(R.id.address_register);
        ContactNo_text = findViewById(R.id.contact_register);
        Email_text = findViewById(R.id.email_regsiter);
        Profession_text = findViewById(R.id.profession_register);

        birthDate_textView = findViewById(R.id.birthDate_txtview);
        Anniversary_textView = findViewById(R.id.Anniversary_txtview);

        mSaveBtn = findViewById(R.id.savebutton);
        LogOutBtn = findViewById(R.id.logOutbutton);

        status_spinner = findViewById(R.id.status_spinner);
        status_titleView = findViewById(R.id.status_textview);
        congregation_titleView = findViewById(R.id.congregation_textview);
        congre1_spinner = findViewById(R.id.spinner_congregation1);
        congre2_spinner = findViewById(R.id.spinner_congregation2);
        congre3_spinner = findViewById(R.id.spinner_congregation3);

        male = findViewById(R.id.male_radioBtn);
        female = findViewById(R.id.female_radioBtn);
        evangelism = findViewById(R.id.evangelism_radioBtn);
        edification = findViewById(R.id.edification_radioBtn);
        benevolence = findViewById(R.id.benevolence_radioBtn);

        // Each of these watchers clears its field's error as soon as the text changes, so a
        // message set by validation disappears once the user edits the field.
        fName_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                fName_field.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lName_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                lName_field.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        MI_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                MI_field.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Address_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                Address_field.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ContactNo_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                ContactNo_field.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Email_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                Email_field.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Profession_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                Profession_field.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Picking a date calls setText, which triggers this watcher and clears the error icon set
        // by validate_birthdate.
        birthDate_textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                birthDate_textView.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Anniversary_textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                // Clears the error only while status is the third entry, the only case in which
                // validate_anniversary can set it.
                if(status_text.equals(getResources().getStringArray(R.array.status)[2])) {
                    Anniversary_textView.setError(null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        birthDate_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(),"click niya aku",Toast.LENGTH_SHORT).show();

                // The dialog opens on today's date. Only mDateSetListener sets the saved fields,
                // so cancelling keeps the date picked before.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                // The listener is read from the field when the tap is handled. onCreate assigns it
                // further down, and it finishes before any tap can be dispatched, so the field is
                // already set here.
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        NonFBdataActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        mDateSetListener,
                        year,month,day);

                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                datePickerDialog.show();

            }

        });

        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year_out, int month_out, int day_out) {

                // DatePicker months run from 0 to 11, so adding one gives the calendar month. For
                // example, picking 5 March 2000 arrives as (2000, 2, 5) and is shown as
                // "3/5/2000".
                month_out = month_out + 1;

                String date = month_out + "/" + day_out + "/" + year_out;

                // The parameters shadow the fields of the same name, so the outer instance is
                // named explicitly to store them.
                NonFBdataActivity.this.day_out = day_out;
                NonFBdataActivity.this.month_out = month_out;
                NonFBdataActivity.this.year_out = year_out;
                birthDate_textView.setText(date);

            }
        };

        // Works like the birth-date picker, but onItemSelected disables this view while the first
        // or second status entry is chosen.
        Anniversary_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        NonFBdataActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        anniversary_DateSetListener,
                        year,month,day);

                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                datePickerDialog.show();

            }

        });

        anniversary_DateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year_out_anniversary, int month_out_anniversary, int day_out_anniversary) {

                // Same zero-based month correction as for the birth date: (2010, 11, 24) becomes
                // "12/24/2010".
                month_out_anniversary = month_out_anniversary + 1;

                String date = month_out_anniversary + "/" + day_out_anniversary + "/" + year_out_anniversary;
                NonFBdataActivity.this.day_out_anniversary = day_out_anniversary;
                NonFBdataActivity.this.month_out_anniversary = month_out_anniversary;
                NonFBdataActivity.this.year_out_anniversary = year_out_anniversary;
                Anniversary_textView.setText(date);

            }
        };

        //spinner for status option
        ArrayAdapter<CharSequence> spinnerAdapter;
        // Validation treats index 0 of R.array.status as the unselected placeholder and index 2 as
        // the entry that requires an anniversary.
        spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.status, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        status_spinner.setAdapter(spinnerAdapter);
        status_spinner.setOnItemSelectedListener(this);

        final ArrayAdapter<CharSequence> congre_1_spinnerAdapter;
        // All three congregation spinners share the R.array.congregation list, but each has its
        // own adapter so their selections stay independent.
        congre_1_spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.congregation, android.R.layout.simple_spinner_item);
        congre_1_spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        congre1_spinner.setAdapter(congre_1_spinnerAdapter);
        congre1_spinner.setOnItemSelectedListener(this);

        final ArrayAdapter<CharSequence> congre_2_spinnerAdapter;
        congre_2_spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.congregation, android.R.layout.simple_spinner_item);
        congre_2_spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        congre2_spinner.setAdapter(congre_2_spinnerAdapter);
        congre2_spinner.setOnItemSelectedListener(this);

        final ArrayAdapter<CharSequence> congre_3_spinnerAdapter;
        congre_3_spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.congregation, android.R.layout.simple_spinner_item);
        congre_3_spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        congre3_spinner.setAdapter(congre_3_spinnerAdapter);
        congre3_spinner.setOnItemSelectedListener(this);



        // Seeds the selection texts from each spinner's current item, so validation has values
        // before any onItemSelected callback arrives.
        status_text = status_spinner.getSelectedItem().toString();
        congregation1_text = congre1_spinner.getSelectedItem().toString();
        congregation2_text = congre2_spinner.getSelectedItem().toString();
        congregation3_text = congre3_spinner.getSelectedItem().toString();

        // addValueEventListener calls onDataChange with the current contents of this user's node
        // and again after every later change to it. Each call rewrites the form fields from the
        // database.
        mRootRef.child("Users").child(mAuth.getCurrentUser().getUid().toString()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Middle initial, address, contact, profession, sex, status and service are loaded
                // only in update mode; first name, last name and email below are loaded in every
                // mode.
                if(state.equals("update")) {

                    String MI = (String) dataSnapshot.child("MI").getValue();
                    String ADDRESS = (String) dataSnapshot.child("ADDRESS").getValue();
                    String CONTACT_NO = (String) dataSnapshot.child("CONTACT_NO").getValue();
                    String  PROFESSION = (String) dataSnapshot.child("PROFESSION").getValue();
                    String  SEX = (String) dataSnapshot.child("SEX").getValue();
                    String STATUS = (String) dataSnapshot.child("STATUS").getValue();
                    dataSnapshot.child("CONGREGATION").child("1").getValue();
                    dataSnapshot.child("CONGREGATION").child("2").getValue();
                    dataSnapshot.child("CONGREGATION").child("3").getValue();
                    String SERVICE = (String) dataSnapshot.child("SERVICE").getValue();


                    // Any value other than "Male", including a missing one, checks the female
                    // button. A service that matches none of the three names leaves the service
                    // buttons unchanged.
                    if(SEX!=null&&SEX.equals("Male")) {
                        male.setChecked(true);
                    }
                    else
                        female.setChecked(true);

                    if(SERVICE!=null&&SERVICE.equals("Evangelism")) {
                        evangelism.setChecked(true);
                    }
                    else if(SERVICE!=null&&SERVICE.equals("Edification"))
                        edification.setChecked(true);
                    else if(SERVICE!=null&&SERVICE.equals("Benevolence"))
                        benevolence.setChecked(true);

                    // Hint animation is turned off before a field is filled, so the hint moves to
                    // its floating spot without animating. An absent value leaves the field empty
                    // with animation on.
                    if(MI == null) {
                        MI_field.setHintAnimationEnabled(true);
                    }else {
                        MI_field.setHintAnimationEnabled(false);
                        MI_text.setText(MI);
                    }


                    if(ADDRESS == null) {
                        Address_field.setHintAnimationEnabled(true);
                    }else {
                        Address_field.setHintAnimationEnabled(false);
                        Address_text.setText(ADDRESS);
                    }

                    if(CONTACT_NO == null) {
                        ContactNo_field.setHintAnimationEnabled(true);
                    }else {
                        ContactNo_field.setHintAnimationEnabled(false);
                        ContactNo_text.setText(CONTACT_NO);
                    }

                    if(PROFESSION == null) {
                        Profession_field.setHintAnimationEnabled(true);
                    }else {
                        Profession_field.setHintAnimationEnabled(false);
                        Profession_text.setText(PROFESSION);
                    }

                    // setSelection makes the spinner report the new item to onItemSelected, which
                    // updates status_text and whether the anniversary view is enabled. Other
                    // STATUS values leave the spinner where it is.
                    if(STATUS!=null&&STATUS.equals("Single")) {
                        status_spinner.setSelection(1);

                    }
                    if(STATUS!=null&&STATUS.equals("Married")) {
                        status_spinner.setSelection(2);

                    }

                }

                String first_name = (String) dataSnapshot.child("FIRST_NAME").getValue();
                String last_name = (String) dataSnapshot.child("LAST_NAME").getValue();
                String EMAIL = (String) dataSnapshot.child("EMAIL").getValue();

                if(first_name == null) {
                    fName_field.setHintAnimationEnabled(true);
                }else {
                    fName_field.setHintAnimationEnabled(false);
                    fName_text.setText(first_name);
                }
                if(last_name == null) {
                    lName_field.setHintAnimationEnabled(true);

                }else {
                    lName_field.setHintAnimationEnabled(false);
                    lName_text.setText(last_name);
                }
                if(EMAIL == null) {
                    Email_field.setHintAnimationEnabled(true);
                }else {
                    Email_field.setHintAnimationEnabled(false);
                    Email_text.setText(EMAIL);
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });



        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checked buttons are looked up on every click, and their label text becomes
                // the saved Sex and Service values.
                mradiogroup = findViewById(R.id.radiogroup);
                service_radiogroup = findViewById(R.id.radiogroup_service);
                int selectedID = mradiogroup.getCheckedRadioButtonId();
                int selectedID_service = service_radiogroup.getCheckedRadioButtonId();
                mradioButton = findViewById(selectedID);
                service_radioButton = findViewById(selectedID_service);

                 // These reads must come before the validation below, because each validate_
                 // method checks these fields, not the views. Trimming means whitespace-only input
                 // counts as empty.
                 fName = fName_field.getEditText().getText().toString().trim();
                 lName = lName_field.getEditText().getText().toString().trim();
                 MI = MI_field.getEditText().getText().toString().trim();
                 ContactNo = ContactNo_field.getEditText().getText().toString().trim();
                 Address = Address_field.getEditText().getText().toString().trim();
                 Sex = mradioButton.getText().toString();
                 Email = Email_field.getEditText().getText().toString().trim();
                 Profession = Profession_field.getEditText().getText().toString().trim();
                 Service = service_radioButton.getText().toString();


                register_Progress = new ProgressDialog(NonFBdataActivity.this);
                register_Progress.setTitle("Update Data");
                register_Progress.setMessage("Updating Data...");

                // The single | evaluates every validator even after one fails, so every invalid
                // field gets its error mark in the same pass. validate_congregation also swaps
                // placeholder congregations for "" here, so it has to run before the map below is
                // built.
                if(!validate_anniversary()|!validate_birthdate()|!validate_firstname()|!validate_lastname()|!validate_mi()|!validate_status()|!validate_congregation()|!validate_email()|!validate_address()|!validate_contactno()|!validate_profession()) {
                    Log.d("FAILED","failed");
                    return;
                }
                else {


                    Log.d("SUCCESS","success");

                    FirebaseUser currentUser = mAuth.getCurrentUser();

                    // Each key is a full path under Users/<uid>, so updateChildren writes them all
                    // in one multi-path update and leaves the user node's other children
                    // untouched.
                    Map updateMap = new HashMap();
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/FIRST_NAME", fName);
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/LAST_NAME", lName);
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/MI", MI);
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/ADDRESS", Address);
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/CONTACT_NO", ContactNo);
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/EMAIL", Email);
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/PROFESSION", Profession);
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/BIRTHDATE/MONTH", month_out);
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/BIRTHDATE/DAY", day_out);
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/BIRTHDATE/YEAR", year_out);
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/SEX", Sex);
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/STATUS", status_text);
                    // These stay null until an anniversary date is picked, and are null again once
                    // status leaves the third entry. A null value in
                    // updateChildren removes that child instead of storing it.
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/ANNIVERSARY/MONTH", month_out_anniversary);
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/ANNIVERSARY/DAY", day_out_anniversary);
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/ANNIVERSARY/YEAR", year_out_anniversary);
                    // After validate_congregation, a congregation left at the placeholder is
                    // stored as "".
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/CONGREGATION/1", congregation1_text);
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/CONGREGATION/2", congregation2_text);
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/CONGREGATION/3", congregation3_text);
                    updateMap.put("Users/" + currentUser.getUid().toString() + "/SERVICE", Service);


                    mRootRef.updateChildren(updateMap).addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {

                            // On success the screen goes back to MainActivity; on failure a toast
                            // appears and the form keeps what the user entered.
                            if (task.isSuccessful()) {

                                register_Progress.dismiss();

                                Intent mainIntent = new Intent(NonFBdataActivity.this, MainActivity.class);
                                // CLEAR_TOP removes any activities above an existing MainActivity
                                // in the task, so pressing back from there does not return to this
                                // form.
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(mainIntent);
                                finish();
                                Toast.makeText(getApplicationContext(), "Profile Update Successful", Toast.LENGTH_LONG).show();


                            } else {

                                Toast.makeText(getApplicationContext(), "Profile Update UnSuccessful", Toast.LENGTH_LONG).show();


                            }
                        }

                    });



                }



            }
        });




        // Signs out of both Firebase and the Facebook LoginManager; updateUI then dismisses the
        // dialog built here and opens LoginActivity.
        LogOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                logOut_Progress = new ProgressDialog(NonFBdataActivity.this);
                logOut_Progress.setTitle("Update Data");
                logOut_Progress.setMessage("Updating Data...");
                mAuth.signOut();
                LoginManager.getInstance().logOut();
                updateUI();

            }
        });


    }



    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * The spinner also calls this when it first lays out, so the initial position-0 entry is
     * handled like a user choice: status index 0 disables the anniversary view right away.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        switch (adapterView.getId())
        {
            case R.id.status_spinner:
                status_text =adapterView.getItemAtPosition(i).toString();

                // Index 0 of R.array.status is the placeholder. Both it and index 1 reset the
                // anniversary to its starting text, drop its picked date and disable it. Choosing
                // index 2 later therefore requires picking a date again before validate_anniversary
                // passes.
                if(status_text.equals(getResources().getStringArray(R.array.status)[0])) {


                    Anniversary_textView.setText(getResources().getString(R.string.anniversary_startingText));
                    // Dropping the picked date here keeps an old anniversary out of the save map
                    // after status changes.
                    month_out_anniversary = day_out_anniversary = year_out_anniversary = null;
                    Anniversary_textView.setEnabled(false);

                }

                if(status_text.equals(getResources().getStringArray(R.array.status)[1])) {

                    status_titleView.setError(null);
                    Anniversary_textView.setText(getResources().getString(R.string.anniversary_startingText));
                    month_out_anniversary = day_out_anniversary = year_out_anniversary = null;
                    Anniversary_textView.setEnabled(false);



                }

                // The third entry re-enables the picker but does not restore a date. The text
                // still shows the starting text from the reset, so validate_anniversary fails
                // until a new date is picked.
                if(status_text.equals(getResources().getStringArray(R.array.status)[2])) {


                    status_titleView.setError(null);
                    Anniversary_textView.setEnabled(true);

                }

                break;

            // Any congregation choice clears the shared congregation error, because validation
            // needs only one of the three.
            case R.id.spinner_congregation1:
                congregation1_text = adapterView.getItemAtPosition(i).toString();
                congregation_titleView.setError(null);
                break;

            case R.id.spinner_congregation2:
                congregation2_text = adapterView.getItemAtPosition(i).toString();
                congregation_titleView.setError(null);

                break;

            case R.id.spinner_congregation3:
                congregation3_text = adapterView.getItemAtPosition(i).toString();
                congregation_titleView.setError(null);

                break;

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Each required-text validator sets its field's error and returns false when the trimmed value
     * is empty. On success the watcher has already cleared any error.
     */
    public boolean validate_firstname() {
        if(TextUtils.isEmpty(fName)) {
            Log.d("false","first name");
            fName_field.setError("Input Required Field");
            return false;

        }

        return true;

    }

    public boolean validate_lastname() {
        if (TextUtils.isEmpty(lName)) {
            Log.d("false","lastname");
            lName_field.setError("Input Required Field");
            return false;

        }

        return true;

    }

    public boolean validate_mi() {
        if (TextUtils.isEmpty(MI)) {
            Log.d("false","mi");
            MI_field.setError("Input Required Field");
            return false;

        }

        return true;

    }

    public boolean validate_address() {
        if (TextUtils.isEmpty(Address)) {
            Log.d("false","address");
            Address_field.setError("Input Required Field");
            return false;

        }

        return true;

    }

    /**
     * Requires exactly 11 characters after trimming. "1234567890" has 10 and gets the too-short
     * message, and a 12-character entry gets the too-long one. The length counts all characters,
     * not just digits.
     */
    public boolean validate_contactno() {
        if(TextUtils.isEmpty(ContactNo)) {
            Log.d("false","contact1");
            ContactNo_field.setError("Input Required Field");
            return false;
        }
        else if(ContactNo.length()>11) {
            Log.d("false","contact2");
            ContactNo_field.setError("Mobile Number too long");
            return false;
        }
        else if (ContactNo.length()<11){
            Log.d("false","contact3");
            ContactNo_field.setError("Mobile Number too short");
            return false;
        }

        // Unlike the plain required checks, this check clears the error itself when it passes.
        ContactNo_field.setError(null);
        return true;

    }

    public boolean validate_birthdate() {
        // Fails while the birth-date text still equals the starting text from resources; the date
        // listener's setText is what replaces it.
        if(birthDate_textView.getText().equals(getResources().getString(R.string.birthDate_startingText))) {
            birthDate_textView.setError("error");
            Log.d("false","birthdate");
            Toast.makeText(NonFBdataActivity.this,"Pls choose birthdate",Toast.LENGTH_SHORT).show();
            return false;

        }
        else {

            birthDate_textView.setError(null);
            return true;
        }


    }

    /**
     * Checks for emptiness before matching, so empty input returns false without running Android's
     * email pattern.
     */
    private static boolean isValidEmail_register(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean validate_email() {

        if (TextUtils.isEmpty(Email)) {

            Log.d("false","emial");
            Email_field.setError("Enter Email");
            return false;
    }

        else if (!isValidEmail_register(Email)) {
            Log.d("false","email2");

            Email_field.setError("Please Enter Valid Email Format");
            return false;

        }

        Email_field.setError(null);
    return true;
    }

    public boolean validate_profession() {

        if (TextUtils.isEmpty(Profession)) {
            Log.d("false","profession");
            Profession_field.setError("Input Required Field");
            return false;

        }

        return true;

    }


    /**
     * Calling equals on the array entry means a null status_text simply fails to match instead of
     * throwing.
     */
    public boolean validate_status() {

        if(getResources().getStringArray(R.array.status)[0].equals(status_text)) {
            Log.d("false","status1");
            status_titleView.setError("error");
            Toast.makeText(NonFBdataActivity.this,"Pls select status",Toast.LENGTH_SHORT).show();
            return false;

        }
        return true;


    }

    /**
     * Only the third status entry requires an anniversary; with any other status, the reset (null)
     * anniversary is valid.
     */
    public boolean validate_anniversary() {

        if(status_text.equals(getResources().getStringArray(R.array.status)[2])) {

            if(Anniversary_textView.getText().toString().equals(getResources().getString(R.string.anniversary_startingText))) {
                Anniversary_textView.setError("error");
                Toast.makeText(NonFBdataActivity.this,"Pls select Anniversary Date",Toast.LENGTH_LONG).show();


                return false;
            }

        }

        return true;


    }

    /**
     * Counts how many of the three congregation texts still equal the placeholder at index 0, and
     * fails only when all three do. With the first chosen and the other two untouched the count is
     * 2, so the check passes and those two become "".
     */
    public boolean validate_congregation() {
        int skipped_no=0;
        if(getResources().getStringArray(R.array.congregation)[0].equals(congregation1_text))
           skipped_no++;

        if(getResources().getStringArray(R.array.congregation)[0].equals(congregation2_text))
            skipped_no++;

        if(getResources().getStringArray(R.array.congregation)[0].equals(congregation3_text))
            skipped_no++;

        if(skipped_no == 3) {
            Log.d("false","congregation");
            congregation_titleView.setError("error");
            Toast.makeText(NonFBdataActivity.this,"Pls choose at least 1 congregation",Toast.LENGTH_SHORT).show();
            Log.d("skipped_no",String.valueOf(skipped_no));

            return false;

        }

        // This blanking changes the stored texts, which is why the save handler runs this method
        // before building the update map.
        if(getResources().getStringArray(R.array.congregation)[0].equals(congregation1_text))
            congregation1_text = "";

        if(getResources().getStringArray(R.array.congregation)[0].equals(congregation2_text))
            congregation2_text = "";

        if(getResources().getStringArray(R.array.congregation)[0].equals(congregation3_text))
            congregation3_text = "";

        return true;

    }

    /**
     * Dismisses the log-out dialog created in the button handler, then opens LoginActivity and
     * finishes this screen.
     */
    private void updateUI() {

        logOut_Progress.dismiss();

        Toast.makeText(NonFBdataActivity.this,"You are logged out",Toast.LENGTH_SHORT).show();

        Intent loginIntent = new Intent(NonFBdataActivity.this, LoginActivity.class);
        startActivity(loginIntent);
        finish();
    }


    /**
     * The up arrow, enabled only in update mode, starts MainActivity and finishes this screen;
     * other menu items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home) {
            Intent mintent = new Intent(NonFBdataActivity.this,MainActivity.class);
            startActivity(mintent);
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back opens MainActivity and finishes this screen in either mode, replacing the default back
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        Intent mintent = new Intent(NonFBdataActivity.this,MainActivity.class);
        startActivity(mintent);
        finish();
    }
}
