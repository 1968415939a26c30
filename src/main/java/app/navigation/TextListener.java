/*
 * Extends ResultCallback with one method that receives a loaded String.
 */
package app.navigation;

import app.track2.ResultCallback;

public interface TextListener extends ResultCallback
{
    void onTextLoaded(String result);
}
