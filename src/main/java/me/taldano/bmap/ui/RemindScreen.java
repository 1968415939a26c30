/*
 * Empty subclass of RemindActivity that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import app.navi.RemindActivity;

public class RemindScreen extends RemindActivity {
}
