/*
 * Lists voice options with a checkbox and tracks one chosen row in selectedPosition. Tapping a row
 * or its checkbox on a new position saves it as a setting, reconfigures the voice engine and, 200
 * ms later, speaks a sample. Tapping the row already chosen only speaks the sample again. Position
 * 10 is refused with a message and leaves the selection unchanged.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.speech.AudioFocusManager;
import app.speech.NaviVoicePlayer;
import app.sync.SettingsStore;
import app.codec.StringDecoder;
import app.util.StringUtils;
import app.util.TaskExecutor;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;

import org.jetbrains.annotations.NotNull;

public class TtsTypeAdapter2 extends BreezeRecyclerAdapter2<String> {

    /**
     * Starts at 0, so the first row is checked until another one is chosen.
     */
    public int selectedPosition = 0;

    public TtsTypeAdapter2(Context context, List<String> list) {
        super(context, R.layout.item_tts_type, list);
        setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    @Override
    public void convert(@NotNull BreezeViewHolder holder, String s) {
        if (s == null)
            return;

        TextView viewName = holder.getView(R.id.text_name);
        CheckBox viewCheckBox = holder.getView(R.id.check_person);

        // A label that does not parse to a positive number gets the row's adapter position and a
        // decoded text in front. For example, row 2 with a named label becomes 2, the decoded
        // text, then the name.
        int ttsNumber = (int) StringUtils.parseDecimal(s);
        if (ttsNumber <= 0) {
            String num = s;
            s = holder.getAdapterPosition() + StringDecoder.decode("");
            s += num;
        }

        viewName.setText(s);

        // The checked state is set in both branches, because recycled rows keep the state of their
        // last bind.
        if (selectedPosition == holder.getAdapterPosition()) {
            viewCheckBox.setChecked(true);
        } else {
            viewCheckBox.setChecked(false);
        }

        // The listener reads the holder's position when clicked rather than a bound index.
        viewCheckBox.setOnClickListener(v -> onCheckClick(holder, v));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Row and checkbox taps share one rule: a different position is selected, and the same
        // position is replayed.
        if (position != getSelectedPosition()) {
            selectItem(position);
        } else {
            speakSelected();
        }
    }

    private void onCheckClick(BreezeViewHolder holder, View view) {
        if (getSelectedPosition() != holder.getAdapterPosition()) {
            selectItem(holder.getAdapterPosition());
        } else {
            speakSelected();
        }
    }

    public void selectItem(int position) {

        // Position 10 only shows a message. The two notify calls rebind the current row and the
        // tapped row, so a checkbox the tap ticked is unchecked again.
        if (position == 10) {
            onMessage(StringDecoder.decode(""));
            notifyItemChanged(getSelectedPosition());
            notifyItemChanged(position);
        } else {
            // The old position is kept so that both it and the new one are rebound.
            int lastPosition = getSelectedPosition();
            setSelectedPosition(position);
            notifyItemChanged(lastPosition);
            notifyItemChanged(getSelectedPosition());
            // The saved value equals the position, except that a negative position saves 3; for
            // example, position 4 saves 4 and position 0 saves 0.
            if (getSelectedPosition() == 0) {
                SettingsStore.getInstance().saveMaxItems(0);
            } else if (getSelectedPosition() < 0) {
                SettingsStore.getInstance().saveMaxItems(3);
            } else {
                SettingsStore.getInstance().saveMaxItems(getSelectedPosition());
            }
            // The engine is rebuilt with the stored screen-mode value first, and the sample is
            // queued 200 ms later on TaskExecutor.
            applyVoiceSettings(SettingsStore.getInstance().getScreenMode());
            TaskExecutor.getInstance().runDelayed(200L, () -> speakSelected());
        }
    }

    /**
     * Rebuilds the audio focus request, selects the engine from the stored map-layer setting,
     * reinitializes it and then applies speechParam, in that order.
     */
    public final void applyVoiceSettings(int speechParam) {
        AudioFocusManager.getInstance().buildFocusRequest();
        NaviVoicePlayer.getInstance().selectEngine(SettingsStore.getInstance().getMapLayer());
        NaviVoicePlayer.getInstance().reinitEngine();
        NaviVoicePlayer.getInstance().setSpeechParam(speechParam);
    }

    /**
     * 音频播放
     */
    public void speakSelected() {
        // The bounds check skips speaking when the selection lies outside the current data.
        if (getSelectedPosition() >= 0 && getSelectedPosition() < getData().size()) {
            NaviVoicePlayer.getInstance().enqueueText(StringDecoder.decode("") + getData().get(getSelectedPosition()));
        }

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
