/*
 * Dialog for editing a recorded track's travel mode, name, and start and end place names.
 * onCreateView binds the views, then loadTrack reads the TrackModel from the arguments, dismisses
 * if there is none, and fills the radio group and text fields. OK writes the edits back into that
 * same object and passes it to listener.onSave. Continue passes it unchanged to onContinue. Travel
 * modes are stored as codes: 1 walk, 5 run, 2 bike, 3 drive.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import app.codec.StringDecoder;
import app.util.StringUtils;

import me.taldano.bmap.R;
import me.taldano.bmap.model.TrackModel;

public class TrackEditDialog extends DialogFragment implements View.OnClickListener {

    public RadioGroup modeGroup;
    public TextInputLayout nameInput, statInput, endInput;
    /**
     * Optional, and set through setListener. Without it, OK still edits the track and dismisses,
     * but Continue does nothing.
     */
    public TrackEditListener listener;
    /**
     * The object read from the arguments. saveTrack changes it in place rather than making a copy.
     */
    public TrackModel track;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_track_edit, container, false);
        initViews(view);
        loadTrack();
        return view;
    }

    public final void initViews(View view) {
        modeGroup = view.findViewById(R.id.group_mode);
        nameInput = view.findViewById(R.id.text_input_name);
        statInput = view.findViewById(R.id.text_input_name_stat);
        endInput = view.findViewById(R.id.text_input_name_end);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_continue).setOnClickListener(this);
    }

    public final void loadTrack() {
        if (getArguments() != null) {
            track = getArguments().getParcelable(StringDecoder.decode(""));
        }
        if (track == null) {
            // Dismisses while the view is still being created and returns before any field is
            // touched, so saveTrack never runs with a null track.
            dismiss();
            return;
        }
        // Any type other than 1, 5, 2 or 3 is shown as walk.
        if (track.getType() == 1) {
            modeGroup.check(R.id.radio_walk);
        } else if (track.getType() == 5) {
            modeGroup.check(R.id.radio_run);
        } else if (track.getType() == 2) {
            modeGroup.check(R.id.radio_bike);
        } else if (track.getType() == 3) {
            modeGroup.check(R.id.radio_drive);
        } else {
            modeGroup.check(R.id.radio_walk);
        }
        // Empty or null names leave the field at its layout default.
        if (!StringUtils.isNullOrEmpty(track.getName())) {
            nameInput.getEditText().setText(track.getName());
        }
        if (!StringUtils.isNullOrEmpty(track.getStartName())) {
            statInput.getEditText().setText(track.getStartName());
        }
        if (!StringUtils.isNullOrEmpty(track.getEndName())) {
            endInput.getEditText().setText(track.getEndName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                saveTrack();
                break;
            case R.id.btn_continue:
                // Without a listener the dialog stays open here, unlike Cancel and OK.
                if (listener != null) {
                    listener.onContinue(track);
                    dismiss();
                }
                break;
        }
    }

    public final void saveTrack() {
        // If no radio button is checked the id is -1, which falls through to walk (type 1).
        int id = modeGroup.getCheckedRadioButtonId();
        if (R.id.radio_walk == id) {
            track.setType(1);
        } else if (R.id.radio_run == id) {
            track.setType(5);
        } else if (R.id.radio_bike == id) {
            track.setType(2);
        } else if (R.id.radio_drive == id) {
            track.setType(3);
        } else {
            track.setType(1);
        }
        // Trimmed text is always written back, so a cleared field stores an empty string.
        track.setName(nameInput.getEditText().getText().toString().trim());
        track.setStartName(statInput.getEditText().getText().toString().trim());
        track.setEndName(endInput.getEditText().getText().toString().trim());

        if (listener != null) {
            listener.onSave(track);
        }
        dismiss();
    }

    /**
     * Creates the dialog without arguments. The caller must set arguments holding the track under
     * the key loadTrack reads, or the dialog dismisses itself.
     */
    public static TrackEditDialog newInstance() {
        return new TrackEditDialog();
    }

    public void setListener(TrackEditListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the same TrackModel instance held by the dialog.
     */
    public interface TrackEditListener {
        void onSave(TrackModel map);

        void onContinue(TrackModel map);
    }
}
