/*
 * Stand-in for the Tencent Cloud TTS SDK (com.tencent.qcloudtts; not served, online service): receives the errors of
 * a synthesis request.
 */
package com.tencent.qcloudtts.callback;

import com.tencent.qcloudtts.exception.TtsException;

public interface TtsExceptionHandler {
    void onRequestException(TtsException e);
}
