/*
 * Stand-in for the QQ OpenSDK (com.tencent.tauth; QQ is not installed here): the app's listener for sign-in
 * and account-info answers.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
