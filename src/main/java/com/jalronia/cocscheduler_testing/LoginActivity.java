package com.jalronia.cocscheduler_testing;

import android.support.v7.app.AppCompatActivity;

/**
 * The sign-in screen. The profile form opens it after logging out.
 */
public class LoginActivity extends AppCompatActivity {
}
