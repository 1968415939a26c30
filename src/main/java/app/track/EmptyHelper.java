/*
 * Provides doNothing, which takes an Activity and has an empty body.
 */
package app.track;

import android.app.Activity;

public class EmptyHelper {
    public static void doNothing(Activity activity) {
    }
}
