/*
 * Lets a signed-in user set a username and a password through UserApi.bindPhone. onCreateView
 * builds the fields; initUserInfo then closes the screen if there is no current user, or else puts
 * the current name in the hint and focuses the field after 500 ms. Leaving the username field
 * looks up that name and sets or clears an error based on the reply. A successful submit stores
 * the returned user in AppState and AppStorage. Error codes flagged by ErrorCodeChecker log the
 * user out and send them on to BaseScreenC.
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

import app.codec.StringDecoder;
import app.literals.AppState;
import app.model.UserInfo2;
import app.navigation.UserCallback;
import app.sync.AppStorage;
import app.sync.UserApi;
import app.track2.BaseFragment;
import app.util.AppUtils;
import app.util.ErrorCodeChecker;
import app.util.StringUtils;
import app.util.TaskExecutor;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.ui.BaseScreenC;
import me.taldano.bmap.ui.BaseScreenE;

public class UsernameFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, UserCallback {

    public TextInputLayout usernameLayout;
    public TextInputLayout passwordLayout;
    public TextInputLayout password2Layout;

    @Override
    public void initView(View v) {
        usernameLayout = findView(v, R.id.text_input_username);
        passwordLayout = findView(v, R.id.text_input_password);
        password2Layout = findView(v, R.id.text_input_password2);
        findView(v, R.id.btn_ok).setOnClickListener(this);
        // Only the username field has a focus listener, and losing focus triggers the lookup in
        // onFocusChange.
        usernameLayout.getEditText().setOnFocusChangeListener(this);
    }

    private void focusUsername() {
        usernameLayout.requestFocus();
        usernameLayout.getEditText().requestFocus();
        AppUtils.showKeyboard(usernameLayout.getEditText(), getHostActivity());
    }

    public final void initUserInfo(){

        if(null == AppState.getUser()){
            onMessage(StringDecoder.decode(""));
            getHostActivity().finish();
            return;
        }

        usernameLayout.setHint(StringDecoder.decode("") + AppState.getUser().getUsername() + StringDecoder.decode(""));

        TaskExecutor.getInstance().postDelayed(500, this::focusUsername);
    }

    public final void submitUpdate() {
        // All fields are trimmed, so a password made only of spaces counts as empty. Checks stop
        // at the first failure, and each one sets an error on its own field; errors set earlier
        // are not cleared here.
        String username = usernameLayout.getEditText().getText().toString().trim();
        String password = passwordLayout.getEditText().getText().toString().trim();
        String password2 = password2Layout.getEditText().getText().toString().trim();

        if(username.isEmpty()){
            usernameLayout.setError(StringDecoder.decode(""));
            return;
        }

        if(password.isEmpty()){
            passwordLayout.setError(StringDecoder.decode(""));
            return;
        }

        // Length is measured after trimming: "abc12" fails and "abc123" passes.
        if(password.length() < 6){
            passwordLayout.setError(StringDecoder.decode(""));
            return;
        }

        if(!password.equals(password2)){
            password2Layout.setError(StringDecoder.decode(""));
            return;
        }

        // When offline, only a dialog is shown and nothing is sent.
        if(AppUtils.isNetworkAvailable(getHostActivity())){
            UserApi userApi = new UserApi();
            // This fragment is the callback, so onUserLoaded or onResult handles the reply.
            userApi.bindPhone(username, password, this);
        }else{
            showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""), (dialog, which) -> {

            }, null);
        }
    }

    @Override
    public void onUserLoaded(UserInfo2 userInfo) {
        // The returned user replaces the in-memory one and is saved before the dialog appears.
        // Confirming the dialog finishes the host activity.
        AppState.setUser(userInfo);
        AppStorage.getInstance().saveLoginInfo(userInfo);

        showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""), (dialog, which) -> {
            finishActivity(dialog, which);
        }, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok: {
                submitUpdate();
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_update_username, container, false);
        initView(view);
        initUserInfo();

        return view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The lookup runs only when focus leaves a field that is not blank.
        if (!hasFocus) {
            String username = usernameLayout.getEditText().getText().toString().trim();

            if (StringUtils.isNullOrEmpty(username)) {
                return;
            }

            UserApi userApi = new UserApi();
            userApi.loadUserInfo(username, new UserCallback() {

                @Override
                public void onUserLoaded(UserInfo2 userInfo) {

                    // Any loaded user sets an error on the field. Only one specific no-data
                    // message clears it; other messages leave any earlier error in place.
                    usernameLayout.setError(StringDecoder.decode(""));
                }

                @Override
                public void onNoData(String message) {
                    if(StringDecoder.decode("").equals(message)){
                        usernameLayout.setError(null);
                    }
                }

                @Override
                public void close() {

                }

                @Override
                public void onMessage(String message) {

                }

                @Override
                public void onResult(int resultCode, String message) {

                }

                @Override
                public void onShowData(String data) {

                }

            });
        }
    }

    @Override
    public void onResult(int resultCode, final String message) {
        // When ErrorCodeChecker flags the code, the user is logged out, BaseScreenE is finished,
        // and the server message is shown. Confirming finishes this host and opens BaseScreenC.
        // All other codes go to the base class.
        if(ErrorCodeChecker.handleErrorCode(resultCode)) {
            UserApi userApi = new UserApi();
            userApi.logout(getHostActivity(), false);
            BMapApplication.getInstance().finishActivity(BaseScreenE.class);

            showAlertDialog(StringDecoder.decode(""), message, (dialog, which) -> {
                onSuccessConfirmed(dialog, which);
            }, null);
        }else{
            super.onResult(resultCode, message);
        }
    }

    private void finishActivity(DialogInterface d, int which){
        getHostActivity().finish();
    }

    private void onSuccessConfirmed(DialogInterface d, int which) {
        getHostActivity().finish();
        openActivity(BaseScreenC.class);
    }
}
