package com.jalronia.cocscheduler_testing;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's home screen. The profile form opens it after a save, Up or Back.
 */
public class MainActivity extends AppCompatActivity {
}
