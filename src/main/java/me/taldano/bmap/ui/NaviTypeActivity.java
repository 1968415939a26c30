package me.taldano.bmap.ui;

import app.navi.LoginActivity;

/** Adding a favourites group without a signed-in account offers this screen: the sign-in. */
public class NaviTypeActivity extends LoginActivity {
}
