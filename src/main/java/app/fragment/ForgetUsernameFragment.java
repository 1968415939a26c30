/*
 * Looks up a username from an order number the user types in. The button sends the trimmed order
 * number to UserApi with this fragment as the callback. onResult with code 1 shows the returned
 * text in a dialog. Confirming copies the text to the clipboard, shows it as a message and returns
 * it to the caller with result code 33 before finishing. Other codes go to the base class
 * handling.
 */
package app.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import app.codec.StringDecoder;

import me.taldano.bmap.R;

import app.track2.BaseFragment;

import app.sync.UserApi;

/**
 * 忘记用户名
 */
public class ForgetUsernameFragment extends BaseFragment implements View.OnClickListener {

  public TextInputLayout orderSnInput;
  public Button getUsernameButton;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_user_forget_username, container, false);
    initView(v);
    return v;
  }

  @Override
  public void initView(View v) {
    orderSnInput = findView(v, R.id.text_input_order_sn);
    getUsernameButton = findView(v, R.id.btn_get_username);
    getUsernameButton.setOnClickListener(this);
  }


  @Override
  public void onResult(int k, String result) {
    // Code 1 is handled here, and hideProgress is called only on this path; every other code goes
    // to super.onResult.
    if (k == 1) {
      hideProgress();
      ForgetUsernameFragment owner = this;
      showAlertDialog(null,
              StringDecoder.decode("") + result, (dialog, which)->owner.copyAndFinish(result, dialog, which), (dialog, which)->doNothing(dialog, which));
    } else
      super.onResult(k, result);
  }

  public static void doNothing(DialogInterface dialog, int which) {
  }

  private void copyAndFinish(String result, DialogInterface dialog, int which) {
    //获取剪贴板管理器：
    ClipboardManager cm = (ClipboardManager) getHostActivity().getSystemService(StringDecoder.decode(""));
    // 创建普通字符型ClipData
    ClipData mClipData = ClipData.newPlainText(StringDecoder.decode(""), result);
    // 将ClipData内容放到系统剪贴板里。
    cm.setPrimaryClip(mClipData);

    onMessage(StringDecoder.decode("") + result);

    Intent data = new Intent();
    data.putExtra(StringDecoder.decode(""), result);

    // The caller reads the username from the extra set above when result code 33 arrives.
    getHostActivity().setResult(33, data);
    getHostActivity().finish();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (R.id.btn_get_username == id) {
      // The order number is trimmed and sent without any emptiness check in this fragment.
      String orderSn = orderSnInput.getEditText().getText().toString().trim();
      new UserApi().fetchRecord(orderSn, this);
    }
  }

}
