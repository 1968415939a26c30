/*
 * Extends ResultCallback with an integer progress report and a saved File delivery.
 */
package app.navigation;

import java.io.File;

import app.track2.ResultCallback;

public interface FileListener extends ResultCallback
{
    void onProgress(int progress);

    void onFileSaved(File file);
}
