/*
 * Lets a user reset a forgotten password by one of three ways picked in a radio group: a security
 * question and answer, a keyword list, or an emailed verification code. onCreateView inflates the
 * layout and calls initViews, which binds the fields and wires the listeners. The radio group
 * controls which input rows are visible, and the update button runs the reset method that matches
 * the checked radio id. Each reset method checks its fields in order and stops at the first error.
 * When the network is available it calls UserApi.submitInfo with mode 0, 1 or 2 and this fragment
 * as the callback, and a result of 1 in onResult ends in a dialog that finishes the host activity.
 */
package app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import app.navigation.UserCallback;
import app.model.UserInfo2;
import app.sync.UserApi;
import app.track2.BaseFragment;
import app.track2.ResultCallback;
import app.util.AppUtils;
import app.util.StringUtils;
import app.util.ThemeManager;

import app.codec.StringDecoder;

import me.taldano.bmap.R;
import me.taldano.bmap.ui.BaseScreenA;

/**
 * 忘记密码
 */
public class ForgetPasswordFragment extends BaseFragment
        implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * These views stay null until initViews runs, so every handler and reset method depends on
     * onCreateView having bound them first.
     */
    public TextInputLayout usernameLayout, keywordLayout, passwordLayout, password2Layout, mailLayout, questionLayout, answerLayout, codeLayout;
    public Button updateButton,getCodeButton;
    public RadioGroup wayGroup;
    public LinearLayout codeRow;
    /**
     * Counts down 60000 ms in 1000 ms ticks, about 60 ticks. It is started only after a code
     * request succeeds, and it keeps the get-code button disabled until it finishes.
     */
    public SendCodeTimer timer=new SendCodeTimer(60000,1000);

    @Override
    public void initViews(View view) {
        usernameLayout = findView(view, R.id.text_input_username);
        keywordLayout = findView(view, R.id.text_input_keyword);
        passwordLayout = findView(view, R.id.text_input_password);
        password2Layout = findView(view, R.id.text_input_password2);
        mailLayout = findView(view, R.id.text_input_mail);
        questionLayout = findView(view, R.id.text_input_question);
        answerLayout = findView(view, R.id.text_input_answer);
        codeLayout = findView(view, R.id.text_input_code);
        wayGroup = findView(view, R.id.group_way);
        updateButton = findView(view, R.id.btn_update_password);
        getCodeButton = findView(view, R.id.btn_get_code);
        codeRow = findView(view, R.id.lay_code);

        // Only the username field gets a focus listener, so leaving it is what triggers the
        // stored-question lookup in onFocusChange.
        usernameLayout.getEditText().setOnFocusChangeListener(this);
        updateButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        //切换找回方式
        wayGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Way 0 shows the question and answer rows, way 1 shows only the keyword row, and way
            // 2 shows the mail field and the code row. Each branch hides the rows the other ways
            // use.
            if (checkedId == R.id.radio_way_0) {
                questionLayout.setVisibility(View.VISIBLE);
                answerLayout.setVisibility(View.VISIBLE);
                keywordLayout.setVisibility(View.GONE);
                mailLayout.setVisibility(View.GONE);
                codeRow.setVisibility(View.GONE);
            } else if (checkedId == R.id.radio_way_1) {
                questionLayout.setVisibility(View.GONE);
                answerLayout.setVisibility(View.GONE);
                keywordLayout.setVisibility(View.VISIBLE);
                mailLayout.setVisibility(View.GONE);
                codeRow.setVisibility(View.GONE);
            }  else if (checkedId == R.id.radio_way_2) {
                questionLayout.setVisibility(View.GONE);
                answerLayout.setVisibility(View.GONE);
                keywordLayout.setVisibility(View.GONE);
                mailLayout.setVisibility(View.VISIBLE);
                codeRow.setVisibility(View.VISIBLE);
            }
        });

        //找回用户名
        findView(view, R.id.btn_forget_username).setOnClickListener(this);
    }

    //发送验证码。
    private void requestCode(){
        // Both values are trimmed. The username is checked before the mail, so when both are empty
        // only the username error appears.
        String mail=mailLayout.getEditText().getText().toString().trim();
        String username=usernameLayout.getEditText().getText().toString().trim();

        if (username.isEmpty()) {
            usernameLayout.setError(StringDecoder.decode(""));
            return;
        }
        if (mail.isEmpty()) {
            mailLayout.setError(StringDecoder.decode(""));
            return;
        }

        (new UserApi()).submitFeedback(username,mail,new ResultCallback() {
            @Override
            public void onResult(int code, String error) {
                // A code of 1 starts the cooldown timer and shows a message with the mail address
                // appended. Any other code shows the error text it received.
                if (1==code){
                    timer.start();
                    onMessage(StringDecoder.decode("")+mail);
                }else {
                    onMessage(error);
                }
            }
            @Override
            public void onMessage(String message) {
                // Forwards the message to the fragment's own onMessage so it is shown the same way
                // as other messages.
                ForgetPasswordFragment.this.onMessage(message);
            }

            // The data, no-data and close callbacks are left empty, so only onResult and onMessage
            // affect the screen.
            @Override
            public void onShowData(String data) {

            }

            @Override
            public void onNoData(String message) {

            }

            @Override
            public void close() {

            }
        });
    }

    /**
     * Checks the username, password, question and answer for emptiness, then the length and the
     * match, then sends mode 0 with the question and answer. The keyword and mail are null and the
     * code is 0.
     */
    private void resetByQuestion() {
        String username = usernameLayout.getEditText().getText().toString().trim();
        String question = questionLayout.getEditText().getText().toString().trim();
        String answer = answerLayout.getEditText().getText().toString().trim();
        String password = passwordLayout.getEditText().getText().toString().trim();
        String password2 = password2Layout.getEditText().getText().toString().trim();

        if (username.isEmpty()) {
            usernameLayout.setError(StringDecoder.decode(""));
            return;
        }

        if (password.isEmpty()) {
            passwordLayout.setError(StringDecoder.decode(""));
            return;
        }

        if (question.isEmpty()) {
            passwordLayout.setError(StringDecoder.decode(""));
            return;
        }

        if (answer.isEmpty()) {
            passwordLayout.setError(StringDecoder.decode(""));
            return;
        }
        // Requires at least six characters after trimming: "abcde" is rejected and "abcdef"
        // passes.
        if (password.length() < 6) {
            passwordLayout.setError(StringDecoder.decode(""));
            return;
        }
        // The confirmation must equal the password exactly, compared after both are trimmed.
        if (!password.equals(password2)) {
            password2Layout.setError(StringDecoder.decode(""));
            return;
        }

        // When offline, only a message is shown and no request is sent.
        if (AppUtils.isNetworkAvailable(getHostActivity())) {
            (new UserApi()).submitInfo(0, username, password,question,answer,null,null,0,this);
        } else {
            onMessage(StringDecoder.decode(""));
        }
    }

    /**
     * Sends mode 1 with the keyword in place of the question, answer and mail.
     */
    private void resetByKeyword() {
        String username = usernameLayout.getEditText().getText().toString().trim();
        String keyword = keywordLayout.getEditText().getText().toString().trim();
        String password = passwordLayout.getEditText().getText().toString().trim();
        String password2 = password2Layout.getEditText().getText().toString().trim();

        if (username.isEmpty()) {
            usernameLayout.setError(StringDecoder.decode(""));
            return;
        }

        if (keyword.isEmpty()) {
            keywordLayout.setError(StringDecoder.decode(""));
            return;
        }

        // Replaces one substring with another, then splits the result into non-empty pieces. A
        // keyword that yields fewer than three pieces is rejected, and the replaced form, not the
        // typed text, is what gets submitted.
        keyword = keyword.replace(StringDecoder.decode(""), StringDecoder.decode(""));
        String[] his = StringUtils.splitNonEmpty(keyword, StringDecoder.decode(""));
        if (his.length < 3) {
            keywordLayout.setError(StringDecoder.decode(""));
            return;
        }

        if (password.isEmpty()) {
            passwordLayout.setError(StringDecoder.decode(""));
            return;
        }

        if (password.length() < 6) {
            passwordLayout.setError(StringDecoder.decode(""));
            return;
        }
        if (!password.equals(password2)) {
            password2Layout.setError(StringDecoder.decode(""));
            return;
        }

        if (AppUtils.isNetworkAvailable(getHostActivity())) {
            (new UserApi()).submitInfo(1, username, password,null,null,keyword,null,0,this);
        } else {
            onMessage(StringDecoder.decode(""));
        }
    }
    /**
     * Sends mode 2 with the mail and a numeric code, so a code must first have been requested
     * through requestCode.
     */
    private void resetByMail(){
        String username=usernameLayout.getEditText().getText().toString().trim();
        String mail=mailLayout.getEditText().getText().toString().trim();
        String code=codeLayout.getEditText().getText().toString().trim();
        String password=passwordLayout.getEditText().getText().toString().trim();
        String password2=password2Layout.getEditText().getText().toString().trim();

        if (username.isEmpty()) {
            usernameLayout.setError(StringDecoder.decode(""));
            return;
        }
        if (mail.isEmpty()) {
            mailLayout.setError(StringDecoder.decode(""));
            return;
        }

        if (password.isEmpty()) {
            passwordLayout.setError(StringDecoder.decode(""));
            return;
        }
        if (password.length() < 6) {
            passwordLayout.setError(StringDecoder.decode(""));
            return;
        }
        if (!password.equals(password2)) {
            password2Layout.setError(StringDecoder.decode(""));
            return;
        }
        // The code is checked last, after all password checks pass.
        if (code.isEmpty()) {
            codeLayout.setError(StringDecoder.decode(""));
            return;
        }
        // Exactly six characters are required, so "12345" and "1234567" are both rejected.
        if (code.length()!=6){
            codeLayout.setError(StringDecoder.decode(""));
            return;
        }
        // The code is sent as an int, so leading zeros are dropped: "012345" becomes 12345.
        int mCode=Integer.parseInt(code);
        if (AppUtils.isNetworkAvailable(getHostActivity())){
            (new UserApi()).submitInfo(2,username,password,null,null,null,mail,mCode,this);
        }else {
            onMessage(StringDecoder.decode(""));
        }
    }
    /**
     * 找回用户名
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when the result code is 33 and data is present. It puts the returned string
        // into the username field and moves the cursor to its end.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 33 && data != null) {
            usernameLayout.requestFocus();
            usernameLayout.getEditText().setText(data.getStringExtra(StringDecoder.decode("")));
            usernameLayout.getEditText().setSelection(usernameLayout.getEditText().getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        // The update button uses the currently checked way. If no radio is checked, nothing
        // happens.
        if (R.id.btn_update_password == v.getId()) {
            if (wayGroup.getCheckedRadioButtonId() == R.id.radio_way_0) {
                resetByQuestion();
            } else if (wayGroup.getCheckedRadioButtonId() == R.id.radio_way_1) {
                resetByKeyword();
            }else if (wayGroup.getCheckedRadioButtonId() == R.id.radio_way_2) {
                resetByMail();
            }
        }else if (R.id.btn_get_code == v.getId()){
        requestCode();
    }else if (R.id.btn_forget_username == v.getId()) {
            // The int 38 goes to BaseScreenA in the extras. The screen is started for a result
            // with request code 33 through the host activity.
            Bundle bundle = new Bundle();
            //找回用户名页面
            bundle.putInt(StringDecoder.decode(""), 38);
            Intent intent = new Intent(getHostActivity(), BaseScreenA.class);
            intent.putExtras(bundle);
            getHostActivity().startActivityForResult(intent, 33);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container, then binds views before returning, so the
        // listeners exist as soon as the view does.
        View rootView = inflater.inflate(R.layout.fragment_user_forget_pswd, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Looks up only when the field loses focus and the trimmed username is non-empty. A new
        // UserApi is made for each lookup.
        if (!hasFocus) {
            String username = usernameLayout.getEditText().getText().toString().trim();
            if (!StringUtils.isNullOrEmpty(username)) {
                UserApi api = new UserApi();
                api.loadUserInfo(username, new UserCallback() {
                    @Override
                    public void onMessage(String msg) {
                    }

                    @Override
                    public void onResult(int result, String error) {
                    }

                    @Override
                    public void onUserLoaded(UserInfo2 info) {
                        // Fills the question field only when the loaded user has a non-empty
                        // stored question. Otherwise the field keeps what it had.
                        if (info != null && !StringUtils.isNullOrEmpty(info.getQuestion())) {
                            questionLayout.getEditText().setText(info.getQuestion());
                        }
                    }

                    @Override
                    public void onNoData(String message) {
                        // Clears the question field only when the no-data message equals one
                        // specific string. Other no-data messages leave it alone.
                        if (StringDecoder.decode("").equals(message)) {
                            questionLayout.getEditText().setText("");
                        }
                    }

                    @Override
                    public void onShowData(String data) {
                    }

                    @Override
                    public void close() {
                    }
                });
            }
        }
    }

    @Override
    public void onResult(int result, String error) {
        // A result of 1 shows a confirm dialog whose action finishes the host activity. Every
        // other result goes to the base class handling.
        if (1 == result) {
            showConfirmDialog(StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    (dialog, which) -> finishAfterConfirm(dialog, which), null);
        } else {
            super.onResult(result, error);
        }
    }

    /**
     * The dialog and button arguments are ignored; the only effect is closing the host activity.
     */
    private void finishAfterConfirm(DialogInterface dialog, int which) {
        getHostActivity().finish();
    }

    /**
     * Inner class, so it reaches the fragment's getCodeButton and host activity directly.
     */
    public class SendCodeTimer extends CountDownTimer{
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is enabled again, takes the theme's accent color
            // and gets its label text back.
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(ThemeManager.getAccentColor(getHostActivity()));
            getCodeButton.setText(StringDecoder.decode(""));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and shows the whole seconds left, for example 45300 ms
            // shows 45 followed by a suffix.
            getCodeButton.setEnabled(false);
            getCodeButton.setTextColor(Color.parseColor(StringDecoder.decode("")));
            getCodeButton.setText(millisUntilFinished/1000 + StringDecoder.decode(""));
        }
    }
}
