/*
 * Stand-in for the TakePhoto library (org.devio.takephoto; not served). There is no camera or gallery here, so
 * every pick ends in takeFail with a message saying so; as nothing is read from a camera or gallery, no pick needs a permission (NOT_NEED) and none is ever
 * requested, so a permission answer is never this stand-in's (WAIT: nothing to do).
 */
package org.devio.takephoto.permission;

import android.app.Activity;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PermissionManager {

    public enum TPermissionType {
        GRANTED,
        DENIED,
        WAIT,
        NOT_NEED
    }

    private PermissionManager() {
    }

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        return TPermissionType.NOT_NEED;
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return TPermissionType.WAIT;
    }

    /** GRANTED runs the held-back call; DENIED reports the failure; anything else does nothing. */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        if (type == TPermissionType.GRANTED && invokeParam != null) {
            try {
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (IllegalAccessException | InvocationTargetException e) {
                if (listener != null) {
                    listener.takeFail(TResult.empty(), String.valueOf(e.getCause() != null ? e.getCause() : e));
                }
            }
        } else if (type == TPermissionType.DENIED && listener != null) {
            listener.takeFail(TResult.empty(), "Permission denied");
        }
    }
}
