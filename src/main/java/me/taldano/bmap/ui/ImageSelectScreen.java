/*
 * Empty subclass of ImageSelectActivity that inherits all of its behavior unchanged.
 */
package me.taldano.bmap.ui;

import com.darsh.multipleimageselect.activities.ImageSelectActivity;

public class ImageSelectScreen extends ImageSelectActivity {
}
