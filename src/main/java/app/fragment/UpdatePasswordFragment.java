/*
 * Lets a signed-in user change the password. On creation the username field is filled from
 * AppState, or the host activity is finished when no user is stored. submitPasswordChange checks
 * the fields in order and stops at the first problem; when the network is available it then calls
 * UserApi.changePassword with this fragment as the callback. onResult logs the user out both for
 * an error code that ErrorCodeChecker flags and for success, code 1. It then shows a dialog whose
 * button opens LoginActivity and closes the account screens.
 */
package app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import app.util.ErrorCodeChecker;

import app.util.AppUtils;

import app.codec.StringDecoder;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import app.navi.LoginActivity;
import me.taldano.bmap.ui.AccountActivity;

import app.track2.BaseFragment;

import app.literals.AppState;

import app.sync.UserApi;

/**
 * 修改密码
 */
public class UpdatePasswordFragment extends BaseFragment implements View.OnClickListener {

  public TextInputLayout usernameInput;
  public TextInputLayout passwordInput;
  public TextInputLayout confirmPasswordInput;
  public TextInputLayout oldPasswordInput;
  public Button updateButton;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_user_update_pswd, container, false);
    initView(v);
    fillCurrentUsername();
    return v;
  }

  @Override
  public void initView(View v) {
    usernameInput = findView(v, R.id.text_input_username);
    passwordInput = findView(v, R.id.text_input_password);
    confirmPasswordInput = findView(v, R.id.text_input_password2);
    oldPasswordInput = findView(v, R.id.text_input_password_old);
    updateButton = findView(v, R.id.btn_update_password);
    updateButton.setOnClickListener(this);
  }

  public final void fillCurrentUsername() {
    // With no logged-in user the host activity is finished at once, though onCreateView still
    // returns the view.
    if(AppState.getUser()!=null){
      usernameInput.getEditText().setText(AppState.getUser().getUsername());
    }else{
      getHostActivity().finish();
    }

  }


  @Override
  public void onResult(int k, String message) {
    // Codes flagged by ErrorCodeChecker are tested before the success code; they force a logout
    // and close AccountActivity at once, before the dialog appears.
    if (ErrorCodeChecker.handleErrorCode(k)) {
      new UserApi().logout(getHostActivity(), false);
      BMapApplication.getInstance().finishActivity(AccountActivity.class);
      UpdatePasswordFragment owner = this;
      showAlertDialog(StringDecoder.decode(""), message,
              (dialog, which)->owner.finishAndOpenPage(dialog, which), null);
    } else if (1 == k) {
      new UserApi().logout(getHostActivity(), false);
      UpdatePasswordFragment owner = this;
      // On success the session is cleared as well, so the user reaches LoginActivity and signs in
      // again with the new password.
      showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""), (dialog, which)->owner.openHomeAndFinish(dialog, which), null);
    } else
      super.onResult(k, message);
  }

  /**
   * Error path: the host is finished first and the login screen opened after; AccountActivity was
   * already closed in onResult.
   */
  private void finishAndOpenPage(DialogInterface dialog, int which) {
    getHostActivity().finish();
    openActivity(LoginActivity.class);
  }

  /**
   * Success path: the login screen is opened first, then AccountActivity and the host activity are
   * closed.
   */
  private void openHomeAndFinish(DialogInterface dialog, int which) {
    openActivity(LoginActivity.class);
    BMapApplication.getInstance().finishActivity(AccountActivity.class);
    getHostActivity().finish();
  }

  @Override
  public void onMessage(String message) {
    // Replaces the base message handling, so every message, including the offline notice below,
    // appears as a dialog with a button that does nothing.
    showAlertDialog(StringDecoder.decode(""), message, (dialog, which)->UpdatePasswordFragment.ignoreDialog(dialog, which), null);
  }

  public static void ignoreDialog(DialogInterface dialog, int which) {
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (R.id.btn_update_password == id) {
      submitPasswordChange();
    }
  }

  public final void submitPasswordChange() {
    // All four fields are trimmed, so spaces around a password never count toward its length.
    String username =usernameInput.getEditText().getText().toString().trim();
    String password = passwordInput.getEditText().getText().toString().trim();
    String confirmPassword = confirmPasswordInput.getEditText().getText().toString().trim();
    String oldPassword = oldPasswordInput.getEditText().getText().toString().trim();

    // The checks run in field order and return on the first failure, so one error is set per
    // attempt; errors set earlier are not cleared here.
    if (username.isEmpty()) {
      usernameInput.setError(StringDecoder.decode(""));
      return;
    }
    if (oldPassword.isEmpty()) {
      oldPasswordInput.setError(StringDecoder.decode(""));
      return;
    }
    if (password.isEmpty()) {
      passwordInput.setError(StringDecoder.decode(""));
      return;
    }

    // Minimum length is 6: "abcde" with 5 characters is rejected, "abcdef" passes.
    if (password.length() < 6) {
      passwordInput.setError(StringDecoder.decode(""));
      return;
    }
    // Both values are compared after trimming, so "secret1 " and "secret1" count as the same.
    if (!password.equals(confirmPassword)) {
      confirmPasswordInput.setError(StringDecoder.decode(""));
      return;
    }

    // Without a network the request is not sent, and a message dialog appears instead.
    if (AppUtils.isNetworkAvailable(getHostActivity()))
      new UserApi().changePassword(oldPassword,password,this);
    else
      onMessage(StringDecoder.decode(""));
  }
}
