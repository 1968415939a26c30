/*
 * Classifies numeric server error codes: two codes count as busy, and five codes trigger a logout
 * through UserApi using the application instance.
 */
package app.util;

import me.taldano.bmap.BMapApplication;

import app.sync.UserApi;

public class ErrorCodeChecker {

    /**
     * Only 70010 and 70011 are busy; every other value, including zero and negatives, returns
     * false.
     */
    public static boolean isBusyCode(int errorCode) {
        switch (errorCode) {
            case 70010:
            case 70011:
                return true;
            default:
                return false;
        }
    }

    // Logs the user out for the listed codes and reports whether it did so.
    public static boolean handleErrorCode(int errorCode) {
        switch (errorCode) {
            case 20001:
            case 70001:
            case 70003:
            case 70004:
            case 70006:
                new UserApi().logout(BMapApplication.getInstance(), false);
                return true;
            default:
                return false;
        }
    }
}
