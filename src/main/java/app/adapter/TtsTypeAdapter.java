/*
 * Lists voice option names, each with a checkbox and a play button, and keeps one selected
 * position in selectedIndex. Selecting position 4 or above requires active VIP; without it a
 * titled dialog offers the purchase page or the voice editor. A successful selection rebinds the
 * old and new rows, stores the index through SettingsStore.saveIndexNotOne, then syncTtsPlayer
 * reselects the voice engine. Tapping the already selected row other than 0, or its play button,
 * opens FragmentContainerActivity with the value 33 and that position.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.speech.AudioPlayer;
import app.speech.IflytekSpeaker;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.util.NavHelper;
import app.util.AppUtils;

import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;
import me.taldano.bmap.ui.FragmentContainerActivity;

import org.jetbrains.annotations.NotNull;

import app.speech.NaviVoicePlayer;
import app.sync.SettingsStore;

public class TtsTypeAdapter extends BreezeRecyclerAdapter2<String> {

    /**
     * Adapter position of the chosen voice, 0 by default; convert compares it with each holder's
     * current position.
     */
    public int selectedIndex = 0;

    public TtsTypeAdapter(Context context, List<String> list) {
        super(context, R.layout.item_tts_type, list);
        setOnItemClickListener(this::onItemSelected);
    }

    @Override
    public void convert(@NotNull BreezeRecyclerAdapter2.BreezeViewHolder holder, String item) {
        if (item == null) {
            return;
        }
        TextView textView = holder.getView(R.id.text_name);
        CheckBox checkBox = holder.getView(R.id.check_person);
        ImageView playView = holder.getView(R.id.btn_play);

        textView.setText(item);
        // Only the selected row is checked, and its play button is shown unless it is row 0.
        if (selectedIndex == holder.getAdapterPosition()) {
            checkBox.setChecked(true);
            if (holder.getAdapterPosition() != 0) {
                playView.setVisibility(View.VISIBLE);
            }
        } else {
            checkBox.setChecked(false);
            playView.setVisibility(View.GONE);
        }
        // Listeners are reattached on every bind and read the holder's position when clicked, not
        // when bound.
        checkBox.setOnClickListener(v -> this.onCheckChanged(holder, checkBox, v));
        playView.setOnClickListener(v -> openEditorAt(holder, v));
    }

    /**
     * 勾选某一项语音类型
     */
    private void onCheckChanged(BreezeRecyclerAdapter2.BreezeViewHolder holder, CheckBox checkBox, View view) {
        // Positions 4 and up need VIP; the checkbox is unchecked again so the refused row does not
        // stay checked.
        if (holder.getAdapterPosition() >= 4 && !AppUtils.isVipActive()) {
            showTitledDialog(null, StringDecoder.decode(""), StringDecoder.decode(""), (dialog, which) -> onPromptConfirmed(dialog, which), StringDecoder.decode(""), (dialog, which) -> openEditorFromPrompt(holder, dialog, which));
            checkBox.setChecked(false);
        } else {
            // The old index is kept so both the old and new rows rebind; moving from 1 to 3
            // refreshes rows 1 and 3.
            int temp = getSelectedIndex();
            setSelectedIndex(holder.getAdapterPosition());
            notifyItemChanged(temp);
            notifyItemChanged(getSelectedIndex());
            // Only a negative index changes the stored value, which becomes 3; 0 and positive
            // indexes are stored as they are.
            if (getSelectedIndex() == 0) {
                SettingsStore.getInstance().saveIndexNotOne(0);
            } else if (getSelectedIndex() < 0) {
                SettingsStore.getInstance().saveIndexNotOne(3);
            } else {
                SettingsStore.getInstance().saveIndexNotOne(getSelectedIndex());
            }
            syncTtsPlayer();
        }
    }

    private void onItemSelected(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Row 0 always takes the selection path even when already selected, so tapping it never
        // opens the editor.
        if (position != getSelectedIndex() || position == 0) { // 点击的不是当前选中的要设置新 index
            if (position >= 4 && !AppUtils.isVipActive()) {
                // 非会员 停在原位
                showTitledDialog(null, StringDecoder.decode(""), StringDecoder.decode(""), (dialog, which) -> openPurchaseLater(dialog, which), StringDecoder.decode(""), (dialog, which) -> openEditorIndex(position, dialog, which));
            } else {
                int temp = getSelectedIndex();
                setSelectedIndex(position);
                notifyItemChanged(temp);
                notifyItemChanged(getSelectedIndex());
                if (getSelectedIndex() == 0) {
                    SettingsStore.getInstance().saveIndexNotOne(0);
                } else if (getSelectedIndex() < 0) {
                    SettingsStore.getInstance().saveIndexNotOne(3);
                } else {
                    SettingsStore.getInstance().saveIndexNotOne(getSelectedIndex());
                }
                syncTtsPlayer();
            }
        } else { // 点击的就是当前选中的 要打开语音配置界面
            // Tapping the already selected row opens the voice editor for that position instead of
            // reselecting it.
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode(""), 33);
            bundle.putInt(StringDecoder.decode(""), position);
            startActivityWithBundle(FragmentContainerActivity.class, bundle);
        }
    }

    /**
     * Play button handler: opens the editor for the row's position at click time.
     */
    private void openEditorAt(BreezeRecyclerAdapter2.BreezeViewHolder holder, View view) {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(""), 33);
        bundle.putInt(StringDecoder.decode(""), holder.getAdapterPosition());
        startActivityWithBundle(FragmentContainerActivity.class, bundle);
    }

    /**
     * Dialog choice from the checkbox path; opens the editor for the refused row without selecting
     * it.
     */
    private void openEditorFromPrompt(BreezeRecyclerAdapter2.BreezeViewHolder holder, DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(""), 33);
        bundle.putInt(StringDecoder.decode(""), holder.getAdapterPosition());
        startActivityWithBundle(FragmentContainerActivity.class, bundle);
    }

    private void onPromptConfirmed(DialogInterface dialog, int which) {
        // Dialog choice that opens the main screen through NavHelper with a null type.
        NavHelper.openMainWithType(getContext(), null);
    }

    /**
     * Dialog choice from the row tap path; opens the editor for the tapped position without
     * selecting it.
     */
    private void openEditorIndex(int position, DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(""), 33);
        bundle.putInt(StringDecoder.decode(""), position);
        startActivityWithBundle(FragmentContainerActivity.class, bundle);
    }

    private void openPurchaseLater(DialogInterface dialog, int which) {
        NavHelper.openMainWithType(getContext(), null);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Picks the engine from SettingsStore.getMapLayer, and reinitialises it only when the chosen
     * engine is an AudioPlayer or the other engine class tested.
     */
    public final void syncTtsPlayer() {
        NaviVoicePlayer.getInstance().selectEngine(SettingsStore.getInstance().getMapLayer());
        if (NaviVoicePlayer.getInstance().getTtsEngine() instanceof AudioPlayer || NaviVoicePlayer.getInstance().getTtsEngine() instanceof IflytekSpeaker)
            NaviVoicePlayer.getInstance().initEngine();
        // Without a network, any stored value other than 0 or 1 triggers a decoded message.
        if (!AppUtils.isNetworkAvailable(getContext()) && (SettingsStore.getInstance().getMapLayer() != 0 && SettingsStore.getInstance().getMapLayer() != 1)) {
            onMessage(StringDecoder.decode(""));
        }
    }
}
