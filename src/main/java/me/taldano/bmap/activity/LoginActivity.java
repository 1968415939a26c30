package me.taldano.bmap.activity;

/** The sign-in screen under the name the banner-ad screen base opens. */
public class LoginActivity extends app.navi.LoginActivity {
}
