/*
 * Lets the current user view or set a security question and answer. loadUserInfo fills the
 * username from AppState's current user. If a question is already stored, it shows it read-only
 * and hides the confirm button and spinner; otherwise it shows the spinner. On confirm, onClick
 * checks the spinner choice, an optional typed question and the answer, then sends them through
 * UserApi with this fragment as the UserCallback. onUserLoaded copies the returned question and
 * answer into the current user and saves it. onResult logs out on codes that ErrorCodeChecker
 * flags.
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
import me.taldano.bmap.ui.BaseScreenC;
import me.taldano.bmap.ui.BaseScreenE;

public class UserSecurityQuestionFragment extends BaseFragment implements View.OnClickListener, UserCallback {

    /**
     * The layouts, button and spinner are all set in initViews and used unguarded by onClick and
     * loadUserInfo.
     */
    public TextInputLayout usernameLayout;

    public TextInputLayout questionLayout;

    public TextInputLayout answerLayout;

    public Button confirmButton;

    public Spinner questionSpinner;

    @Override
    public void initViews(View v) {
        usernameLayout = findView(v, R.id.text_input_username);
        questionLayout = findView(v, R.id.text_input_question);
        answerLayout = findView(v, R.id.text_input_answer);
        confirmButton = findView(v, R.id.btn_ok);
        questionSpinner = findView(v, R.id.spinner_question);

        confirmButton.setOnClickListener(this);

        // The typed-question field is shown only when the selected item equals one decoded string;
        // onClick then takes the question from that field. Any other item hides the field.
        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The static accessors reach the outer instance's views from inside the anonymous
                // listener.
                String question = getQuestionSpinner(UserSecurityQuestionFragment.this).getSelectedItem().toString();
                if (StringDecoder.decode("").equals(question)) {
                    getQuestionLayout(UserSecurityQuestionFragment.this).setVisibility(View.VISIBLE);
                } else {
                    getQuestionLayout(UserSecurityQuestionFragment.this).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        String answer;
        if (R.id.btn_ok == v.getId()) {
            answer = answerLayout.getEditText().getText().toString().trim();
            // Position 0 is never sent: a message is shown and the click ends before any
            // validation.
            if (questionSpinner.getSelectedItemPosition() == 0) {
                onMessage(StringDecoder.decode(""));
                return;
            }
            String question = questionSpinner.getSelectedItem().toString();
            // For the item that reveals the typed field, the field's trimmed text replaces the
            // spinner text. An empty entry sets an error on the field and stops.
            if (StringDecoder.decode("").equals(question)) {
                question = questionLayout.getEditText().getText().toString().trim();
                if (question.isEmpty()) {
                    questionLayout.setError(StringDecoder.decode(""));
                    return;
                }
            }
            // The answer is checked only after the question passes, so one click shows at most one
            // new error. Errors set earlier are not cleared here.
            if (answer.isEmpty()) {
                answerLayout.setError(StringDecoder.decode(""));
                return;
            }
            // Only the answer and question are passed; every other argument is null.
            new UserApi().uploadImages(null, null, answer, question, null, null, this);
        }
    }

    @Override
    public void onUserLoaded(UserInfo2 user) {
        // Either a missing current user or a null response logs the user out, finishes the host
        // and closes any open BaseScreenE.
        if (AppState.getCurrentUser() == null || user == null) {
            new UserApi().logout(getHostActivity(), false);
            getHostActivity().finish();
            BMapApplication.getInstance().finishActivity(BaseScreenE.class);
        } else {
            // Only the question and answer change on the stored user; its other fields are kept,
            // and saveLoginInfo persists the updated object.
            AppState.getCurrentUser().setAnswer(user.getAnswer());
            AppState.getCurrentUser().setQuestion(user.getQuestion());
            AppStorage.getInstance().saveLoginInfo(AppState.getCurrentUser()); // update
            // Confirming the dialog runs closeAfterDialog, which finishes the host.
            showDialog(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    (dialog, which) -> closeAfterDialog(dialog,which),
                    null
            );
        }
    }

    private void closeAfterDialog(DialogInterface dialogInterface, int i) {
        getHostActivity().finish();
    }

    /**
     * Used by onResult's dialog: it finishes the host, then opens BaseScreenC.
     */
    private void returnToLoginAfterDialog(DialogInterface dialogInterface, int i) {
        getHostActivity().finish();
        openScreen(BaseScreenC.class);
    }

    public final void loadUserInfo() {
        // Without a current user, a message is shown and the host finishes, leaving the fields
        // empty.
        if (AppState.getCurrentUser() == null) {
            onMessage(StringDecoder.decode(""));
            getHostActivity().finish();
        } else {
            usernameLayout.getEditText().setText(AppState.getCurrentUser().getUsername());
            usernameLayout.setEnabled(false);

            // A stored question makes the screen display-only. The answer field gets a decoded
            // string, not the saved answer.
            if (!StringUtils.isNullOrEmpty(AppState.getCurrentUser().getQuestion())) {
                // 已设置过密保问题，只做展示
                questionLayout.getEditText().setText(AppState.getCurrentUser().getQuestion());
                questionLayout.setEnabled(false);
                answerLayout.getEditText().setText(StringDecoder.decode(""));
                answerLayout.setEnabled(false);

                confirmButton.setVisibility(View.GONE);
                questionSpinner.setVisibility(View.GONE);
            } else {
                questionSpinner.setVisibility(View.VISIBLE);
                // The typed-question field stays hidden until the spinner listener selects the
                // item that reveals it.
                questionLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResult(int code, String msg) {
        // When handleErrorCode returns true, logout and closing BaseScreenE happen before the
        // dialog shows. Confirming it then finishes the host and opens BaseScreenC. Other codes go
        // to the base class.
        if (ErrorCodeChecker.handleErrorCode(code)) {
            new UserApi().logout(getHostActivity(), false);
            BMapApplication.getInstance().finishActivity(BaseScreenE.class);
            showDialog(StringDecoder.decode(""), msg, (dialog, which) -> returnToLoginAfterDialog(dialog,which), null);
        } else {
            super.onResult(code, msg);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_update_qa, container, false);
        // initViews must run first because loadUserInfo writes into the views it looks up.
        initViews(view);
        loadUserInfo();
        return view;
    }

    /**
     * Lets the anonymous spinner listener read the spinner from a given instance.
     */
    public static Spinner getQuestionSpinner(UserSecurityQuestionFragment userSecurityQuestionFragment) {
        return userSecurityQuestionFragment.questionSpinner;
    }

    public static TextInputLayout getQuestionLayout(UserSecurityQuestionFragment userSecurityQuestionFragment) {
        return userSecurityQuestionFragment.questionLayout;
    }
}
