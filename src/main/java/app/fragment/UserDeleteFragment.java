/*
 * Lets a signed-in user delete their account after proving identity either with a security
 * question and answer or with an email code. onCreateView wires the views, then fillUserInfo fills
 * the read-only username and mail from AppState.getUser(). The delete button goes through
 * confirmDelete's checks and a confirmation dialog before submitDelete calls UserApi.deleteItem.
 * The code button calls requestCode, whose success starts the shared codeTimer. The timer keeps
 * getCodeButton disabled for a minute.
 */
package app.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import app.track2.BaseFragment;
import app.track2.ResultCallback;
import app.literals.AppState;
import app.codec.StringDecoder;
import app.sync.UserApi;
import app.util.AppUtils;
import app.util.ErrorCodeChecker;
import app.util.StringUtils;
import app.util.ThemeManager;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.ui.BaseScreenC;
import me.taldano.bmap.ui.BaseScreenE;

/**
 * Acts as its own click listener for both buttons, which onClick tells apart by view id.
 */
public class UserDeleteFragment  extends BaseFragment implements View.OnClickListener {

    public TextInputLayout usernameLayout;
    public TextInputLayout passwordLayout;
    public TextInputLayout mailLayout;
    public TextInputLayout questionLayout;
    public TextInputLayout answerLayout;
    public TextInputLayout codeLayout;
    public LinearLayout codeContainer;
    public RadioGroup wayGroup;
    public CheckBox agreeBox;
    public Button getCodeButton;

    // 创建一个计时器对象
    public CodeCountDownTimer codeTimer = new CodeCountDownTimer(1000 * 60, 1000);

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_delete, container, false);
        // initView must run first because fillUserInfo writes into the layouts it looks up.
        initView(view);
        fillUserInfo();
        return view;
    }

    @Override
    public void initView(View view) {
        wayGroup = findView(view, R.id.group_way);
        usernameLayout = findView(view, R.id.text_input_username);
        passwordLayout = findView(view, R.id.text_input_password);
        mailLayout = findView(view, R.id.text_input_mail);
        codeLayout = findView(view, R.id.text_input_code);
        questionLayout = findView(view, R.id.text_input_question);
        answerLayout = findView(view, R.id.text_input_answer);
        getCodeButton = findView(view, R.id.btn_get_code);
        codeContainer = findView(view, R.id.lay_code);
        agreeBox = findView(view, R.id.check_agress);

        getCodeButton.setOnClickListener(this);
        // The radio group switches which proof fields are visible; confirmDelete later reads the
        // same checked id to choose which fields to validate.
        wayGroup.setOnCheckedChangeListener((group, checkedId) -> onWayChanged(group, checkedId));
        findView(view, R.id.btn_delete_user).setOnClickListener(this);
    }

    /**
     * Only two radio ids are handled; any other checked id leaves field visibility as it was.
     */
    private void onWayChanged(RadioGroup group, int checkedId){
        if(checkedId == R.id.radio_way_0){
            questionLayout.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.VISIBLE);
            mailLayout.setVisibility(View.GONE);
            codeContainer.setVisibility(View.GONE);
        }
        if(checkedId == R.id.radio_way_2){
            questionLayout.setVisibility(View.GONE);
            answerLayout.setVisibility(View.GONE);
            mailLayout.setVisibility(View.VISIBLE);
            codeContainer.setVisibility(View.VISIBLE);
        }
    }

    public final void fillUserInfo(){
        // With no user in AppState there is nothing to delete, so it shows a message, closes the
        // host activity and returns before any field is touched.
        if(AppState.getUser() == null) {
            onMessage(StringDecoder.decode(""));
            getHostActivity().finish();
            return;
        }

        usernameLayout.getEditText().setText(AppState.getUser().getUsername());
        // The username is disabled so the value sent to deleteItem is always the stored one, not a
        // typed one.
        usernameLayout.setEnabled(false);

        questionLayout.getEditText().setText(AppState.getUser().getQuestion());

        if(!StringUtils.isNullOrEmpty(AppState.getUser().getEmail())){
            mailLayout.getEditText().setText(AppState.getUser().getEmail());
        }else{
            // With a null or empty stored email, the field gets a fixed decoded text instead, and
            // the field is then disabled.
            mailLayout.getEditText().setText(StringDecoder.decode(""));
        }
        mailLayout.setEnabled(false);
    }

    public final void confirmDelete(){

        // All six fields are read up front, whichever way is selected, and all of them are later
        // passed to deleteItem.
        String username = usernameLayout.getEditText().getText().toString().trim();
        String question = questionLayout.getEditText().getText().toString().trim();
        String answer = answerLayout.getEditText().getText().toString().trim();
        String password = passwordLayout.getEditText().getText().toString().trim();
        String mail = mailLayout.getEditText().getText().toString().trim();
        String code = codeLayout.getEditText().getText().toString().trim();

        // Checks run in order and stop at the first failure, so only one field shows an error at a
        // time.
        if(username.isEmpty()){
            usernameLayout.setError(StringDecoder.decode(""));
            return;
        }

        if(password.isEmpty()){
            passwordLayout.setError(StringDecoder.decode(""));
            return;
        }

        // Stays 0 when no radio button is checked; then neither proof branch is validated.
        int way = 0;
        //find pass way
        if(wayGroup.getCheckedRadioButtonId() == R.id.radio_way_0){
            if(question.isEmpty()){
                questionLayout.setError(StringDecoder.decode(""));
                return;
            }

            if(answer.isEmpty()){
                answerLayout.setError(StringDecoder.decode(""));
                return;
            }
            way = 0;
        }else if(wayGroup.getCheckedRadioButtonId() == R.id.radio_way_2){
            if(mail.isEmpty()){
                mailLayout.setError(StringDecoder.decode(""));
                return;
            }

            // A mail equal to a fixed decoded text is rejected, just as in requestCode.
            if(StringDecoder.decode("").equals(mail)){
                mailLayout.setError(StringDecoder.decode(""));
                return;
            }

            if(code.isEmpty()){
                codeLayout.setError(StringDecoder.decode(""));
                return;
            }

            // After trimming, the code must be exactly six characters; for example, "12345" fails
            // here, while "123456" passes.
            if(code.length() != 6){
                codeLayout.setError(StringDecoder.decode(""));
                return;
            }
            // In the email branch the way sent to the server is the integer parsed from
            // StringUtils.extractDigits(code), while the question branch sends 0.
            way = Integer.parseInt(StringUtils.extractDigits(code));
        }


        // The agreement box is checked last, after all field checks have passed.
        if(!agreeBox.isChecked()){
            onMessage(StringDecoder.decode(""));
            return;
        }

        // The local is copied to a final variable so the positive-button lambda can capture it.
        final int selectedWay = way;
        // Deletion only happens from this dialog's positive button; the negative button calls the
        // no-op ignoreDialog.
        showAlertDialog(StringDecoder.decode(""),
                StringDecoder.decode(""),
                (dialog, which) -> submitDelete(username, password, question, answer, mail, selectedWay, dialog, which),
                (dialog, which) -> ignoreDialog(dialog, which));

    }

    /**
     * Validates the mail field the same way confirmDelete does, then asks the server to send a
     * code through UserApi.submitFeedback with a null first argument.
     */
    public final void requestCode(){
        final String mail = mailLayout.getEditText().getText().toString().trim();
        if(mail.isEmpty()){
            mailLayout.setError(StringDecoder.decode(""));
            return;
        }

        if(StringDecoder.decode("").equals(mail)){
            mailLayout.setError(StringDecoder.decode(""));
            return;
        }

        new UserApi().submitFeedback(null, mail, new ResultCallback() {
            @Override
            public void close() {

            }

            @Override
            public void onNoData(String message) {

            }

            @Override
            public void onMessage(String message) {
                UserDeleteFragment.this.onMessage(message);
            }

            @Override
            public void onShowData(String message) {

            }

            @Override
            public void onResult(int code, String message) {
                // Result code 1 means success: the countdown starts and the message has the mail
                // address appended; any other code shows the server's message.
                if(1 == code){
                    codeTimer.start();
                    onMessage(StringDecoder.decode("") + mail);
                }else{
                    onMessage(message);
                }
            }
        });
    }

    private void submitDelete(String username, String password, String question, String answer, String mail, int way, DialogInterface dialogInterface, int p){

        // Without a network connection, no request is made and only a message is shown.
        if (AppUtils.isNetworkAvailable(getHostActivity())){
            new UserApi().deleteItem(username, password, question, answer, mail, way, new ResultCallback() {
                @Override
                public void close() {

                }

                @Override
                public void onNoData(String message) {

                }

                @Override
                public void onMessage(String message) {
                    UserDeleteFragment.this.onMessage(message);
                }

                @Override
                public void onShowData(String message) {

                }

                @Override
                public void onResult(int code, String message) {
                    // ErrorCodeChecker is consulted before code 1 is tested. A code it accepts
                    // logs out without the flag used on success, closes BaseScreenE, and sends the
                    // user on to BaseScreenC once the dialog is confirmed.
                    if(ErrorCodeChecker.handleErrorCode(code)){
                        new UserApi().logout(getHostActivity(), false);
                        BMapApplication.getInstance().finishActivity(BaseScreenE.class);
                        showAlertDialog(StringDecoder.decode(""),
                                message, (dialog, which)-> {
                                    getHostActivity().finish();
                                    openActivity(BaseScreenC.class);
                                }, null);
                    }else if(1 == code){
                        showAlertDialog(StringDecoder.decode(""),
                                StringDecoder.decode("") + username + StringDecoder.decode(""),
                                (dialog, which) -> onConfirm(dialog, which), null);
                    }else {
                        onMessage(message);
                    }
                }

                private void onConfirm(DialogInterface dialogInterface, int p) {
                    // Logs out with true, unlike the error branch above, then closes BaseScreenE
                    // and the host activity.
                    new UserApi().logout(getHostActivity(), true);
                    BMapApplication.getInstance().finishActivity(BaseScreenE.class);
                    getHostActivity().finish();
                }
            });
        }else{
            onMessage(StringDecoder.decode(""));
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_delete_user) {
            confirmDelete();
        }else if(v.getId() == R.id.btn_get_code)
            requestCode();
    }

    /**
     * Runs the base handling first, then closes the host activity when the message equals a fixed
     * decoded text.
     */
    @Override
    public void onResult(int code, String message) {
        super.onResult(code, message);
        if(StringDecoder.decode("").equals(message)){
            getHostActivity().finish();
        }
    }

    // 用于限制验证码获取发送频率
    public class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            // millisInFuture and countDownInterval are passed straight to CountDownTimer.
            super(millisInFuture, countDownInterval);
        }

        // 倒计时
        @Override
        public void onTick(long millisUntilFinished) {
            // 防止验证码重复获取
            getCodeButton.setEnabled(false);// 按钮置灰
            // Each tick re-applies the disabled state and grey colour, so the button stays locked
            // for the whole countdown.
            getCodeButton.setTextColor(Color.parseColor(StringDecoder.decode("")));
            // Shows whole seconds left; for example, 45,300 ms remaining gives 45 followed by a
            // fixed suffix.
            getCodeButton.setText((millisUntilFinished / 1000) + StringDecoder.decode(""));
        }

        @Override
        public void onFinish() {
            // Unlocks the button and restores the theme accent colour and the original label.
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(ThemeManager.getAccentColor(getHostActivity()));
            getCodeButton.setText(StringDecoder.decode(""));
        }
    }

    /**
     * Does nothing, so the dialog simply closes when this button is pressed.
     */
    public static void ignoreDialog(DialogInterface dialog, int p) {
    }
}
