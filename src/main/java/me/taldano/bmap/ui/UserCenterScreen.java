/*
 * Empty subclass of UserCenterActivity that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import app.navi.UserCenterActivity;

public class UserCenterScreen extends UserCenterActivity {
}
