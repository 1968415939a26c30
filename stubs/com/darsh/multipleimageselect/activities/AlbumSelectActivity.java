/*
 * Stand-in for the MultipleImageSelect library's AlbumSelectActivity (com.darsh.multipleimageselect; not served): there is
 * no gallery here, so the screen closes at once reporting that nothing was chosen (RESULT_CANCELED).
 */
package com.darsh.multipleimageselect.activities;

import android.app.Activity;
import android.os.Bundle;

public class AlbumSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
