/*
 * Edits one text setting. When its view is built, it shows the stored value from
 * SettingsStore.getLastKey(). Pressing OK saves the trimmed input through saveOptionalText and
 * closes the host activity.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import app.util.StringUtils;

import me.taldano.bmap.R;

import app.track2.BaseFragment;

import app.sync.SettingsStore;

public class NicknameFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Gets its EditText in loadNickname and onClick.
     */
    public TextInputLayout nicknameLayout;

    @Override
    public void initViews(View view) {
        nicknameLayout = findChildView(view, R.id.text_input_nickname);

        findChildView(view, R.id.btn_ok).setOnClickListener(this);
    }

    /**
     * A null or empty stored value leaves the field as the layout defines it.
     */
    public final void loadNickname() {
        String nickname = SettingsStore.getInstance().getLastKey();
        if (!StringUtils.isNullOrEmpty(nickname)) {
            nicknameLayout.getEditText().setText(nickname);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initViews and loadNickname run here on the freshly inflated view, so the field is
        // already filled when the view is returned.
        View view = inflater.inflate(R.layout.fragment_setting_tts_prefix, container, false);
        initViews(view);
        loadNickname();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_ok == v.getId()) {
            // Trimmed before saving, so input of only spaces is stored as an empty string.
            String nickname = nicknameLayout.getEditText().getText().toString().trim();

            SettingsStore.getInstance().saveOptionalText(nickname);

            getHostActivity().finish();
        }
    }
}
