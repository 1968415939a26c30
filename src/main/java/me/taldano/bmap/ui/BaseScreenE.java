package me.taldano.bmap.ui;

import app.navi.UserCenterActivity;

/** The user centre under the name MainBlindFragment opens when signed in (account pages close it after a forced sign-out). */
public class BaseScreenE extends UserCenterActivity {
}
