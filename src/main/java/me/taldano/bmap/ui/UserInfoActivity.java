package me.taldano.bmap.ui;

import app.navi.UserCenterActivity;

/** The user centre under the name UserSignFragment closes after the signature changes. */
public class UserInfoActivity extends UserCenterActivity {
}
