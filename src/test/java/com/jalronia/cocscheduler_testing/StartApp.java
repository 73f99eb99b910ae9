package com.jalronia.cocscheduler_testing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its Android host here: opens NonFBdataActivity with the
 * "state" given by -Dstate (update by default) and writes what it shows to
 * target/NonFBdataActivity-<state>.png. Run: mvn test -Dtest=StartApp -Dstate=update
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Signs uid in, stores a made-up profile under Users/uid as an earlier registration would have,
     * creates Facebook's FacebookInitProvider (Android would, from its manifest) and opens the
     * profile screen with the given state.
     */
    static ActivityController<NonFBdataActivity> open(String uid, String state) {
        System.setProperty("firebase.auth.uid", uid);
        String user = "Users/" + uid + "/";
        Map<String, Object> profile = new HashMap<>();
        profile.put(user + "FIRST_NAME", "Juan");
        profile.put(user + "LAST_NAME", "Dela Cruz");
        profile.put(user + "MI", "M");
        profile.put(user + "ADDRESS", "12 Mabini St.");
        profile.put(user + "CONTACT_NO", "09171234567");
        profile.put(user + "EMAIL", "juan@example.com");
        profile.put(user + "PROFESSION", "Teacher");
        profile.put(user + "SEX", "Female");
        profile.put(user + "STATUS", "Married");
        profile.put(user + "CONGREGATION/1", "North Congregation");
        profile.put(user + "CONGREGATION/2", "");
        profile.put(user + "CONGREGATION/3", "");
        profile.put(user + "SERVICE", "Edification");
        FirebaseDatabase.getInstance().getReference().updateChildren(profile);
        Robolectric.setupContentProvider(FacebookInitProvider.class);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NonFBdataActivity.class);
        intent.putExtra("state", state);
        ActivityController<NonFBdataActivity> controller =
                Robolectric.buildActivity(NonFBdataActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    @Test
    public void start() throws IOException {
        String state = System.getProperty("state", "update");
        View screen = open("member", state).get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/NonFBdataActivity-" + state + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
