/*
 * Empty subclass of CropImageActivity that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import com.soundcloud.android.crop.CropImageActivity;

public class CropImageScreen extends CropImageActivity {
}
