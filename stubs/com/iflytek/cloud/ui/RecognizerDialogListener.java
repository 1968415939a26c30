/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.ui; not served, native code): the listener of the
 * SDK's recognition dialog.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
