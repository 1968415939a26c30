package me.taldano.bmap.ui;

import app.navi.UserCenterActivity;

/** The user centre under the name NavHelper opens for the user page when signed in. */
public class BmapBaseO extends UserCenterActivity {
}
