package me.taldano.bmap.ui;

import app.navi.LoginActivity;

/** The sign-in screen under the name NavHelper, MainBlindFragment and the account and VIP pages open. */
public class BaseScreenC extends LoginActivity {
}
