/*
 * Stand-in for the Alibaba Cloud NUI speech SDK (com.alibaba.idst.nui; not served, native code): the SDK's model
 * files. The model directory is a folder in the app's files; there are no model files to copy, which succeeds.
 */
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {
    public static String getModelPath(Context context) {
        File dir = new File(context.getFilesDir(), "nui");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean copyAssetsData(Context context) {
        return new File(getModelPath(context)).isDirectory();
    }
}
