/*
 * Stand-in for the XXPermissions library (com.hjq.permissions; not served): the answer to a permission request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** @param all whether every requested permission is granted (else only these) */
    void onGranted(List<String> permissions, boolean all);

    /** @param never whether the user chose not to be asked again for them */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
