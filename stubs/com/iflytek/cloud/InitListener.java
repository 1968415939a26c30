/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud; not served, native code): the listener told when an
 * engine (synthesizer or recognizer) has been created.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
