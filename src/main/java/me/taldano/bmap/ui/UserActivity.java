package me.taldano.bmap.ui;

import app.navi.UserCenterActivity;

/** The user centre under the name MainMapFragment and DriveMapFragment open when signed in. */
public class UserActivity extends UserCenterActivity {
}
