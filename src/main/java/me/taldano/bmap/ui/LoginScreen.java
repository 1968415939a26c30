/*
 * Empty subclass of LoginActivity that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import app.navi.LoginActivity;

public class LoginScreen extends LoginActivity {
}
