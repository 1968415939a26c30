package me.taldano.bmap.ui;

import app.navi.UserCenterActivity;

/** The user centre under the name the password and VIP pages close after a change or a forced sign-out. */
public class AccountActivity extends UserCenterActivity {
}
