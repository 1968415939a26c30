/*
 * Empty subclass of VehicleLimitActivity that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import app.navi.VehicleLimitActivity;

public class VehicleLimitScreen extends VehicleLimitActivity {
}
