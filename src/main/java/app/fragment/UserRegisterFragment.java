/*
 * Handles new-account registration. It validates username, password, confirmation, a question from
 * a spinner or typed in, and an answer, then calls UserApi.updateUserInfo with this fragment as
 * the UserCallback. When the username field loses focus, a lookup through loadUserInfo marks or
 * clears a "taken" error. On success, onRegisterSuccess stores the user in AppState and AppStorage
 * and closes the host activity. Messages from any callback are shown as toasts on the UI thread.
 */
package app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.hjq.toast.ToastUtils;

import app.track2.BaseFragment;
import app.literals.AppState;
import app.model.UserInfo2;
import app.navigation.UserCallback;
import app.codec.StringDecoder;
import app.sync.AppStorage;
import app.sync.UserApi;
import app.util.AppUtils;
import app.util.StringUtils;

import me.taldano.bmap.R;

public class UserRegisterFragment extends BaseFragment implements View.OnClickListener, UserCallback, View.OnFocusChangeListener {

    public TextInputLayout usernameLayout;
    public TextInputLayout passwordLayout;
    public TextInputLayout password2Layout;
    public TextInputLayout questionLayout;
    public TextInputLayout answerLayout;
    public Button registerButton;
    public Spinner questionSpinner;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_register, container, false);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        usernameLayout = findView(view, R.id.text_input_username);
        passwordLayout = findView(view, R.id.text_input_password);
        password2Layout = findView(view, R.id.text_input_password2);
        questionLayout = findView(view, R.id.text_input_question);
        answerLayout = findView(view, R.id.text_input_answer);
        questionSpinner = findView(view, R.id.spinner_question);
        registerButton = findView(view, R.id.btn_register);

        registerButton.setOnClickListener(this);
        // Only the username field reports focus changes, which is what triggers the availability
        // lookup.
        usernameLayout.getEditText().setOnFocusChangeListener(this);
        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String v = questionSpinner.getSelectedItem().toString();
                // The custom question field appears only when the selected spinner item equals a
                // fixed decoded text; every other item hides it.
                if(StringDecoder.decode("").equals(v)){
                    questionLayout.setVisibility(View.VISIBLE);
                }else{
                    questionLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only losing focus with a non-empty trimmed username sends a lookup; gaining focus does
        // nothing.
        if(!hasFocus){
            String username = usernameLayout.getEditText().getText().toString().trim();
            if(StringUtils.isNullOrEmpty(username))
                return;

            new UserApi().loadUserInfo(username, new UserCallback() {
                @Override
                public void close() {

                }

                @Override
                public void onRegisterSuccess(UserInfo2 userInfo2) {
                    // Finding user info for this name means it already exists, so an error is set
                    // on the field.
                    usernameLayout.setError(StringDecoder.decode(""));
                }

                @Override
                public void onMessage(String message) {

                }

                @Override
                public void onShowData(String message) {

                }

                @Override
                public void onNoData(String message) {
                    // The error is cleared only when the no-data message equals a fixed decoded
                    // text; other no-data messages leave the field unchanged.
                    if(StringDecoder.decode("").equals(message)){
                        usernameLayout.setError(null);
                    }
                }

                @Override
                public void onResult(int code, String message) {

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_register) {
            submitRegister();
        }
    }

    public final void submitRegister(){

        String username = usernameLayout.getEditText().getText().toString().trim();
        String password = passwordLayout.getEditText().getText().toString().trim();
        String passwordConfirm = password2Layout.getEditText().getText().toString().trim();
        String answerStr = answerLayout.getEditText().getText().toString().trim();
        // Checks stop at the first failure, so earlier fields are reported before later ones.
        if(username.isEmpty()){
            usernameLayout.setError(StringDecoder.decode(""));
            return;
        }

        if(password.isEmpty()){
            passwordLayout.setError(StringDecoder.decode(""));
            return;
        }

        // Uses the trimmed length, so "abc12" (5 characters) fails and "abc123" passes.
        if(password.length() < 6){
            passwordLayout.setError(StringDecoder.decode(""));
            return;
        }

        // Compares the trimmed confirmation with the trimmed password, so surrounding spaces don't
        // cause a mismatch.
        if(!password.equals(passwordConfirm)){
            password2Layout.setError(StringDecoder.decode(""));
            return;
        }

        int answerPosition = questionSpinner.getSelectedItemPosition();
        // Spinner position 0 counts as no question chosen and blocks submission.
        if(answerPosition == 0){
            onMessage(StringDecoder.decode(""));
            return;
        }

        String question = questionSpinner.getSelectedItem().toString();
        // The spinner text is normally sent as the question; when it equals the fixed decoded
        // text, the typed question is used instead and must not be empty.
        if(StringDecoder.decode("").equals(question)){
            question = questionLayout.getEditText().getText().toString().trim();
            if (question.isEmpty()) {
                questionLayout.setError(StringDecoder.decode(""));
                return;
            }
        }

        if(answerStr.isEmpty()){
            answerLayout.setError(StringDecoder.decode(""));
            return;
        }

        if(AppUtils.isNetworkAvailable(getHostActivity())){
            // Passing this means onRegisterSuccess and onMessage below receive the server's
            // answer.
            new UserApi().updateUserInfo(username, password, question, answerStr, this);
        }else{
            // When offline, a dialog whose button does nothing is shown and no request is made.
            showAlertDialog(StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    (dialog, which) -> ignoreDialog(dialog, which), null);
        }
    }

    public static void ignoreDialog(DialogInterface dialog, int p) {
    }

    @Override
    public void onRegisterSuccess(UserInfo2 userInfo2) {
        // The user is stored in memory and in persistent storage before the activity closes.
        AppState.setUser(userInfo2);
        AppStorage.getInstance().saveLoginInfo(userInfo2);
        // Skips finish when the host is gone or already finishing.
        if (getHostActivity() != null && !getHostActivity().isFinishing()) {
            getHostActivity().finish();
        }
    }

    // Toast展示错误信息
    @Override
    public void onMessage(String message){
        // Posted with runOnUiThread so that hideProgress and the toast run on the main thread
        // whichever thread calls this.
        runOnUiThread(() -> showToast(message));
    }

    private void showToast(final String message) {
        // The progress indicator is hidden even when no toast is shown, for example on an empty
        // message or a finishing host.
        hideProgress();
        if (!StringUtils.isNullOrEmpty(message) && getHostActivity() != null && !getHostActivity().isFinishing()) {
            ToastUtils.show(message);
        }
    }
}
