/*
 * Exercises the profile screen through its views under Robolectric, with each test opening it
 * through StartApp.open. That call signs a uid in through a system property and seeds a fixed
 * profile under Users/<uid> in the in-memory database. The database lives for the whole process,
 * so every test uses its own uid. After each tap, selection or database write, the tests idle the
 * main looper so posted callbacks run before the assertions. Saved data is read back through
 * stored(), and any write refusal set by a test is lifted in allowWrites after it.
 */
package com.jalronia.cocscheduler_testing;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the profile screen as a person would, opened the way StartApp opens it. Each test signs
 * in its own user, since the database replacement keeps its data for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public class NonFBdataActivityTest {

    /**
     * System properties outlive a test, so a refusal set by one test would otherwise make every
     * later save under that path fail.
     */
    @After
    public void allowWrites() {
        System.clearProperty("firebase.database.denyWrite");
    }

    @Test
    public void updateModeFillsTheFormAndFollowsLaterChanges() {
        // "update" mode is expected to load every stored field of the seeded profile, not just
        // names and email.
        NonFBdataActivity activity = StartApp.open("update-user", "update").get();

        assertEquals("Profile Update", activity.getSupportActionBar().getTitle());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("Juan", text(activity, R.id.fname_register));
        assertEquals("Dela Cruz", text(activity, R.id.lname_register));
        assertEquals("M", text(activity, R.id.mi_register));
        assertEquals("12 Mabini St.", text(activity, R.id.address_register));
        assertEquals("09171234567", text(activity, R.id.contact_register));
        assertEquals("juan@example.com", text(activity, R.id.email_regsiter));
        assertEquals("Teacher", text(activity, R.id.profession_register));
        assertTrue(((RadioButton) activity.findViewById(R.id.female_radioBtn)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.edification_radioBtn)).isChecked());
        // Position 2 of the status spinner matches the seeded "Married", just as position 1
        // matches "Single" further down.
        assertEquals(2, ((Spinner) activity.findViewById(R.id.status_spinner)).getSelectedItemPosition());

        Map<String, Object> change = new HashMap<>();
        change.put("Users/update-user/ADDRESS", "34 Rizal Ave.");
        change.put("Users/update-user/SEX", "Male");
        change.put("Users/update-user/STATUS", "Single");
        // A write made straight to the database, not through the form, checks that the screen
        // keeps listening after its first fill.
        FirebaseDatabase.getInstance().getReference().updateChildren(change);
        shadowOf(getMainLooper()).idle();

        assertEquals("34 Rizal Ave.", text(activity, R.id.address_register));
        assertTrue(((RadioButton) activity.findViewById(R.id.male_radioBtn)).isChecked());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.status_spinner)).getSelectedItemPosition());

        // A null value removes the key, and the in-memory database tells listeners on the user
        // node about the removal.
        Map<String, Object> removal = new HashMap<>();
        removal.put("Users/update-user/MI", null);
        removal.put("Users/update-user/STATUS", null);
        removal.put("Users/update-user/EMAIL", null);
        FirebaseDatabase.getInstance().getReference().updateChildren(removal);
        shadowOf(getMainLooper()).idle();

        // Removed keys leave the fields as they were; the form is not expected to blank them.
        assertEquals("M", text(activity, R.id.mi_register));
        assertEquals("juan@example.com", text(activity, R.id.email_regsiter));
    }

    @Test
    public void firstFillShowsOnlyNamesAndEmailWithNoUpArrow() {
        NonFBdataActivity activity = StartApp.open("first-user", "register").get();

        // "register" mode is expected to show no Up arrow and to fill only first name, last name
        // and email from the seeded profile, even though the stored status is "Married".
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals("Juan", text(activity, R.id.fname_register));
        assertEquals("Dela Cruz", text(activity, R.id.lname_register));
        assertEquals("juan@example.com", text(activity, R.id.email_regsiter));
        assertEquals("", text(activity, R.id.mi_register));
        assertEquals("", text(activity, R.id.address_register));
        assertEquals("", text(activity, R.id.contact_register));
        assertEquals("", text(activity, R.id.profession_register));
        assertEquals(0, ((Spinner) activity.findViewById(R.id.status_spinner)).getSelectedItemPosition());
    }

    @Test
    public void birthDateDialogOpensOnTodayAndShowsTheDayPickedWithItsError() {
        NonFBdataActivity activity = StartApp.open("birth-user", "register").get();
        TextView birthDate = activity.findViewById(R.id.birthDate_txtview);
        // Saving with no birth date marks the birth date label with the literal error text
        // "error".
        save(activity);
        assertEquals("error", birthDate.getError().toString());

        birthDate.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), dialog.getDatePicker().getYear());
        assertEquals(today.get(Calendar.MONTH), dialog.getDatePicker().getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), dialog.getDatePicker().getDayOfMonth());
        // The month argument is zero-based, so Calendar.MARCH (2) should be shown as 3 in
        // "3/15/1990".
        dialog.updateDate(1990, Calendar.MARCH, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals("3/15/1990", birthDate.getText().toString());
        assertNull(birthDate.getError());
    }

    @Test
    public void onlyMarriedEnablesTheAnniversaryAndOtherStatusesResetIt() {
        NonFBdataActivity activity = StartApp.open("status-user", "register").get();
        Spinner status = activity.findViewById(R.id.status_spinner);
        TextView anniversary = activity.findViewById(R.id.Anniversary_txtview);
        assertFalse(anniversary.isEnabled());

        // Position 2 is "Married", the only status expected to enable the anniversary picker.
        select(status, 2);
        assertTrue(anniversary.isEnabled());
        pickDate(anniversary, 2015, Calendar.JUNE, 20);
        assertEquals("6/20/2015", anniversary.getText().toString());

        // Leaving "Married" should disable the picker and put back its starting text from
        // resources, throwing away the 6/20/2015 just picked.
        select(status, 1);
        assertFalse(anniversary.isEnabled());
        assertEquals(activity.getString(R.string.anniversary_startingText), anniversary.getText().toString());
        // Going through "Married" again before "(position 0)" checks that the first entry disables
        // the picker too, not only "Single".
        select(status, 2);
        select(status, 0);
        assertFalse(anniversary.isEnabled());
    }

    @Test
    public void congregationSpinnersShareOneListAndOneChoiceClearsTheirError() {
        NonFBdataActivity activity = StartApp.open("congregation-user", "register").get();
        String[] congregations = activity.getResources().getStringArray(R.array.congregation);
        // All three congregation spinners should hold the full congregation array and start on its
        // first entry.
        for (int id : new int[] {R.id.spinner_congregation1, R.id.spinner_congregation2, R.id.spinner_congregation3}) {
            Spinner spinner = activity.findViewById(id);
            assertEquals(congregations.length, spinner.getCount());
            assertEquals(congregations[0], spinner.getSelectedItem().toString());
        }
        TextView title = activity.findViewById(R.id.congregation_textview);
        save(activity);
        assertEquals("error", title.getError().toString());

        // A choice in any one spinner, here the third, is enough to clear the shared congregation
        // error.
        select(activity.findViewById(R.id.spinner_congregation3), 1);
        assertNull(title.getError());
    }

    @Test
    public void saveWritesEveryFieldThenOpensMain() {
        // Update mode keeps the seeded names, address, contact, email and profession, so only the
        // changed fields are set here.
        NonFBdataActivity activity = StartApp.open("save-user", "update").get();
        type(activity, R.id.mi_register, "S");
        activity.findViewById(R.id.benevolence_radioBtn).performClick();
        pickDate(activity.findViewById(R.id.birthDate_txtview), 1990, Calendar.MARCH, 15);
        pickDate(activity.findViewById(R.id.Anniversary_txtview), 2015, Calendar.JUNE, 20);
        // Position 3 of the congregation array is expected to be "South Congregation", as the
        // expected map below states.
        select(activity.findViewById(R.id.spinner_congregation2), 3);
        // Reopening each date dialog and pressing Cancel must leave the dates already picked in
        // place.
        for (int id : new int[] {R.id.birthDate_txtview, R.id.Anniversary_txtview}) {
            activity.findViewById(id).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        save(activity);

        // Dates are stored as maps with a one-based MONTH, so March is 3 and June is 6; the
        // congregation map is keyed "1" to "3".
        Map<String, Object> expected = new TreeMap<>();
        expected.put("FIRST_NAME", "Juan");
        expected.put("LAST_NAME", "Dela Cruz");
        expected.put("MI", "S");
        expected.put("ADDRESS", "12 Mabini St.");
        expected.put("CONTACT_NO", "09171234567");
        expected.put("EMAIL", "juan@example.com");
        expected.put("PROFESSION", "Teacher");
        expected.put("BIRTHDATE", date(3, 15, 1990));
        expected.put("SEX", "Female");
        expected.put("STATUS", "Married");
        expected.put("ANNIVERSARY", date(6, 20, 2015));
        Map<String, Object> congregation = new TreeMap<>();
        congregation.put("1", "");
        congregation.put("2", "South Congregation");
        congregation.put("3", "");
        expected.put("CONGREGATION", congregation);
        expected.put("SERVICE", "Benevolence");
        // Map.equals compares entries, so the whole stored node, read back as a copy, must match
        // exactly, with no extra keys.
        assertEquals(expected, stored("Users/save-user"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Both flags are expected together: clear-top plus new-task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        assertTrue(activity.isFinishing());
        assertEquals("Profile Update Successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedSaveKeepsTheForm() {
        NonFBdataActivity activity = StartApp.open("refused-user", "update").get();
        pickDate(activity.findViewById(R.id.birthDate_txtview), 1990, Calendar.MARCH, 15);
        pickDate(activity.findViewById(R.id.Anniversary_txtview), 2015, Calendar.JUNE, 20);
        select(activity.findViewById(R.id.spinner_congregation1), 1);
        // Every write to a path at or below Users/refused-user now fails, and the in-memory
        // database checks all paths before setting any, so nothing is partly written.
        System.setProperty("firebase.database.denyWrite", "Users/refused-user");
        save(activity);

        assertEquals("Profile Update UnSuccessful", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // No stored BIRTHDATE shows that the picked 3/15/1990 never reached the database.
        assertFalse(((Map<?, ?>) stored("Users/refused-user")).containsKey("BIRTHDATE"));
    }

    @Test
    public void oneTapMarksEveryBadFieldAndEditingClearsItsError() {
        NonFBdataActivity activity = StartApp.open("empty-user", "register").get();
        // An empty first name and a last name of one space are both expected to count as missing.
        type(activity, R.id.fname_register, "");
        type(activity, R.id.lname_register, " ");
        type(activity, R.id.email_regsiter, "");
        save(activity);

        // Errors sit on the TextInputLayout wrappers (the ...field ids), not on the EditTexts
        // typed into; register mode leaves middle initial, address, contact and profession empty,
        // so all six fail at once.
        for (int id : new int[] {R.id.fnamefield, R.id.lnamefield, R.id.mifield, R.id.addressfield,
                R.id.contactnofield, R.id.professionfield}) {
            assertEquals("Input Required Field", error(activity, id));
        }
        assertEquals("Enter Email", error(activity, R.id.emailfield));
        assertEquals("error", ((TextView) activity.findViewById(R.id.birthDate_txtview)).getError().toString());
        assertEquals("error", ((TextView) activity.findViewById(R.id.status_textview)).getError().toString());
        assertEquals("error", ((TextView) activity.findViewById(R.id.congregation_textview)).getError().toString());
        assertFalse(activity.isFinishing());
        // The first name stored by StartApp is unchanged, so the rejected save wrote nothing.
        assertEquals("Juan", ((Map<?, ?>) stored("Users/empty-user")).get("FIRST_NAME"));

        // Typing alone, with no save, must clear the error of the field edited.
        type(activity, R.id.fname_register, "Ana");
        assertNull(error(activity, R.id.fnamefield));
        select(activity.findViewById(R.id.status_spinner), 1);
        assertNull(((TextView) activity.findViewById(R.id.status_textview)).getError());
    }

    @Test
    public void contactNumberMustBeElevenCharactersAndEmailValid() {
        NonFBdataActivity activity = StartApp.open("contact-user", "update").get();
        // Ten characters, one short of the eleven required; the twelve typed below are one too
        // many.
        type(activity, R.id.contact_register, "0917123456");
        type(activity, R.id.email_regsiter, "juan@");
        save(activity);
        assertEquals("Mobile Number too short", error(activity, R.id.contactnofield));
        assertEquals("Please Enter Valid Email Format", error(activity, R.id.emailfield));

        type(activity, R.id.contact_register, "091712345678");
        save(activity);
        assertEquals("Mobile Number too long", error(activity, R.id.contactnofield));
    }

    @Test
    public void anniversaryIsNeededOnlyWhenMarriedAndIsDroppedOtherwise() {
        NonFBdataActivity activity = StartApp.open("single-user", "update").get();
        // Relative keys are joined to the child path, giving Users/single-user/ANNIVERSARY; the
        // copy into a HashMap widens Map.of's value type to Object for updateChildren.
        FirebaseDatabase.getInstance().getReference().child("Users/single-user").updateChildren(
                new HashMap<String, Object>(Map.of("ANNIVERSARY", date(1, 2, 2003))));
        pickDate(activity.findViewById(R.id.birthDate_txtview), 1990, Calendar.MARCH, 15);
        select(activity.findViewById(R.id.spinner_congregation1), 1);
        save(activity);
        // The seeded status is still "Married" and no anniversary was picked on the form, so the
        // save is refused even though the database now holds one.
        assertEquals("error", ((TextView) activity.findViewById(R.id.Anniversary_txtview)).getError().toString());
        assertFalse(activity.isFinishing());

        select(activity.findViewById(R.id.status_spinner), 1);
        save(activity);
        assertTrue(activity.isFinishing());
        assertEquals("Single", ((Map<?, ?>) stored("Users/single-user")).get("STATUS"));
        // Saving as "Single" must remove the anniversary written above rather than keep it.
        assertFalse(((Map<?, ?>) stored("Users/single-user")).containsKey("ANNIVERSARY"));
    }

    @Test
    public void logOutSignsOutOfBothAndOpensLogin() {
        NonFBdataActivity activity = StartApp.open("logout-user", "update").get();
        // A current Facebook token is set so the test can see logging out clear it as well as the
        // Firebase sign-in.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "0", "fb-user", null, null, null, null, null, null));
        activity.findViewById(R.id.logOutbutton).performClick();
        shadowOf(getMainLooper()).idle();

        // FirebaseAuth.signOut clears the uid property, so getCurrentUser then returns null.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("You are logged out", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upAndBackOpenMain() {
        NonFBdataActivity activity = StartApp.open("up-user", "update").get();
        // android.R.id.home is the Up arrow's menu item id.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A fresh screen with its own uid is needed because the first one is already finishing;
        // Back is tried in register mode, which shows no Up arrow.
        activity = StartApp.open("back-user", "register").get();
        // Back takes a key down followed by a key up, so both events are sent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Works only for ids of EditText views; a TextInputLayout id would fail the cast.
     */
    private static String text(NonFBdataActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void type(NonFBdataActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null rather than an empty string when the layout shows no error, so assertNull can
     * check that it was cleared.
     */
    private static String error(NonFBdataActivity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * The selection callback is posted, so the looper is idled for the screen to react before the
     * caller asserts.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Opens the picker by tapping the view, sets the date and confirms with the positive button;
     * month is zero-based, as in Calendar.
     */
    private static void pickDate(View tapped, int year, int month, int day) {
        tapped.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Idling after the tap lets the save's completion run before the assertions.
     */
    private static void save(NonFBdataActivity activity) {
        activity.findViewById(R.id.savebutton).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Builds a date in the shape the screen is expected to store, with the month one-based:
     * date(3, 15, 1990) is 15 March 1990.
     */
    private static Map<String, Object> date(int month, int day, int year) {
        Map<String, Object> date = new TreeMap<>();
        date.put("MONTH", month);
        date.put("DAY", day);
        date.put("YEAR", year);
        return date;
    }

    /** The value stored at path now, read as the screen reads it. */
    private static Object stored(String path) {
        // A one-element array lets the anonymous listener hand its value back, since a local it
        // captures must be effectively final.
        Object[] value = new Object[1];
        // The in-memory database calls onDataChange as soon as the listener is added, so value[0]
        // is filled before the return below; a missing node gives null.
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return value[0];
    }
}
