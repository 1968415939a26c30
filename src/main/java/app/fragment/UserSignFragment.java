/*
 * Edits the logged-in user's signature. onCreateView binds the input and the OK button, then fills
 * in the current signature, or finishes the host when no user is logged in. OK sends the trimmed
 * text through UserApi.uploadImages with this fragment as callback. onUserInfoResult saves the
 * returned signature to the cached user and to storage, then shows a dialog whose button closes
 * the host; when the user or the result is missing, it logs out instead. onResult logs out and
 * sends the user to login for codes that ErrorCodeChecker flags, and leaves other codes to the
 * base class.
 */
package app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import app.literals.AppState;
import app.model.UserInfo2;
import app.navigation.UserCallback;
import app.sync.AppStorage;
import app.sync.UserApi;
import app.codec.StringDecoder;
import app.track2.BaseFragment;
import app.util.ErrorCodeChecker;
import app.util.StringUtils;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import app.navi.LoginActivity;
import me.taldano.bmap.ui.UserInfoActivity;

public class UserSignFragment extends BaseFragment implements View.OnClickListener, UserCallback {
    public TextInputLayout signInput;

    @Override
    public void initView(View view) {
        signInput = findView(view, R.id.text_input_sign);
        findView(view, R.id.btn_ok).setOnClickListener(this);
    }

    /**
     * Needs a logged-in user; the stored signature is trimmed before it is shown.
     */
    public final void fillExistingSign() {
        if (AppState.getUser() == null) {
            onMessage(StringDecoder.decode(""));
            getHostActivity().finish();
            return;
        }
        if (!StringUtils.isNullOrEmpty(AppState.getUser().getSign())) {
            signInput.getEditText().setText(AppState.getUser().getSign().trim());
        }
    }

    @Override
    public void onUserInfoResult(UserInfo2 info) {
        // Success needs both a cached user and a result; the new signature replaces the cached one
        // before it is saved.
        if (AppState.getUser() != null && info != null) {
            AppState.getUser().setSign(info.getSign());
            AppStorage.getInstance().saveLoginInfo(AppState.getUser());
            showDialog(StringDecoder.decode(""), StringDecoder.decode(""), (dialog1, which1) -> onDialogFinish(dialog1, which1), null);
            return;
        }
        // With no user or no result, the session is logged out and both this host and
        // UserInfoActivity are closed.
        new UserApi().logout(getHostActivity(),false);
        getHostActivity().finish();
        BMapApplication.getInstance().finishActivity(UserInfoActivity.class);
    }

    @Override
    public void onClick(View view) {
        if (R.id.btn_ok == view.getId()) {
            String sign = signInput.getEditText().getText().toString().trim();

            // 如果输入为空，则使用默认签名
            if (StringUtils.isNullOrEmpty(sign)) {
                // A single space stands in for blank input, so a cleared signature is still sent
                // as a value.
                sign = " ";
            }
            // Only the signature is passed; every other upload argument is null.
            new UserApi().uploadImages(null, sign,
                    null, null, null, null, this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_update_sigin, container, false);
        initView(v);
        fillExistingSign();
        return v;
    }

    @Override
    public void onResult(int code, String message) {
        // For a flagged code the session is logged out and UserInfoActivity closed before the
        // dialog; its button then leads to the login screen.
        if (ErrorCodeChecker.handleErrorCode(code)) {
            new UserApi().logout(getHostActivity(),false);
            BMapApplication.getInstance().finishActivity(UserInfoActivity.class);
            showDialog(StringDecoder.decode(""), message, (dialog1, which1) -> onSignSuccessClick(dialog1, which1), null);
        } else {
            super.onResult(code, message);
        }
    }

    private void onDialogFinish(DialogInterface dialog, int which) {
        getHostActivity().finish();
    }

    private void onSignSuccessClick(DialogInterface dialog, int which) {
        // The host is finished first, then LoginActivity is opened from this fragment.
        getHostActivity().finish();
        openActivity(LoginActivity.class);
    }

}
