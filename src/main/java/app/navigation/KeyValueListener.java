/*
 * Extends ResultCallback with one method that receives a key and a value as strings.
 */
package app.navigation;

import app.track2.ResultCallback;

public interface KeyValueListener extends ResultCallback
{
    void onKeyValue(String key, String value);
}
