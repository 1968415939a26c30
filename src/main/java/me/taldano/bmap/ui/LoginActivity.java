package me.taldano.bmap.ui;

/** The sign-in screen under the name FavoriteActivity and WechatLoginActivity use. */
public class LoginActivity extends app.navi.LoginActivity {
}
