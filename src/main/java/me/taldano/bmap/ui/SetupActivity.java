package me.taldano.bmap.ui;

import app.navi.LoginActivity;

/** The sign-in screen that the vehicle-limit screen opens when no user is signed in. */
public class SetupActivity extends LoginActivity {
}
