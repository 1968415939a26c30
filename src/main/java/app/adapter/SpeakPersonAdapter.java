/*
 * Lists voice choices (ParamItem) by name. Items that have a parameter also get a check box and a
 * play button. A single selectedPosition, starting at 0, marks the chosen row. Row taps and check
 * box taps both apply the same gates before moving the selection. First, a limit of 4 or more
 * without an active VIP state is refused. Second, an item whose info ends with a decoded suffix
 * needs VIP. When allowed, the old and new rows are refreshed and SpeakPersonListener is told. A
 * refused choice either calls onPersonLimitReached or opens a confirm dialog.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.model.ParamItem;
import app.util.AppUtils;
import app.util.NavHelper;
import app.util.StringUtils;

import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;

/**
 * 適配器: 發音選擇
 */
public class SpeakPersonAdapter extends BreezeRecyclerAdapter2<ParamItem> {

    /**
     * Only one row shows as checked, because convert compares this value with each holder's
     * adapter position.
     */
    public int selectedPosition = 0;
    public int limit;

    public SpeakPersonAdapter.SpeakPersonListener speakListener;

    public SpeakPersonAdapter(Context context, List<ParamItem> data, int limit) {
        super(context, R.layout.item_tts_person, data);

        this.limit = limit;

        setOnItemClickListener((adapter, v, position) -> onItemClick(adapter, v, position));
    }

    @Override
    public void convert(BreezeViewHolder holder, ParamItem item) {
        if (item == null) return;

        CheckBox checkBox = (CheckBox) holder.getView(R.id.check_person);
        ImageView button = (ImageView) holder.getView(R.id.btn_play);

        String info = "";
        if (!StringUtils.isNullOrEmpty(item.getInfo())) {
            // The info follows a decoded string, so the name and the info share one text line.
            info = StringDecoder.decode("") + item.getInfo();
        }
        holder.setText(R.id.text_name, item.getName() + info);

        if (!StringUtils.isNullOrEmpty(item.getParameter())) {
            checkBox.setVisibility(View.VISIBLE);

            // Rows are recycled, so the checked state and both click listeners are set again on
            // every bind.
            checkBox.setChecked(selectedPosition == holder.getAdapterPosition());
            checkBox.setOnClickListener(v -> onCheckChanged(item, checkBox, holder, v));

            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> onPlayClicked(item, v));
        } else {
            checkBox.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
        }
    }

    private void onCheckChanged(ParamItem item, CheckBox checkBox, BreezeViewHolder holder, View view) {
        if (StringUtils.isNullOrEmpty(item.getParameter())) {
            checkBox.setChecked(false);
            return;
        }
        // The check box has already toggled itself when this click runs, so each refused case sets
        // it back to unchecked.
        if (!AppUtils.isVipActive() && limit >= 4) {
            checkBox.setChecked(false);

            if(speakListener != null) {
                speakListener.onPersonLimitReached(item);
            }
            return;
        }
        if (!StringUtils.isNullOrEmpty(item.getInfo()) && item.getInfo().endsWith(StringDecoder.decode(""))) {
            if (!AppUtils.isVipActive()) {
                checkBox.setChecked(false);

                showConfirmDialog();
                return;
            }
        }
        int preselectPosition = getSelectedPosition();
        // Tapping the box that is already selected would uncheck it, so it is forced back on. A
        // different box moves the selection and redraws both the old and the new row.
        if (selectedPosition == holder.getAdapterPosition()) {
            checkBox.setChecked(true);
        } else {
            setSelectedPosition(holder.getAdapterPosition());
            notifyItemChanged(preselectPosition);
            notifyItemChanged(getSelectedPosition());
        }

        if(speakListener != null) {
            speakListener.onPersonSelected(getSelectedPosition(), item, preselectPosition);
        }
    }

    private void onPlayClicked(ParamItem item, View view) {
        if(speakListener != null) {
            speakListener.onPersonLimitReached(item);
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View v, int position) {
        if (getItem(position) == null || position >= getItemCount()) return;

        if (!AppUtils.isVipActive() && limit >= 4) {
            if(speakListener != null) {
                speakListener.onPersonLimitReached(getItem(position));
            }
            return;
        }

        int preselectPosition = getSelectedPosition();
        String name = getItem(position).getParameter();
        String info = getItem(position).getInfo();

        // Tapping the current row, or a row with an empty parameter, leaves the selection
        // unchanged but still calls onPersonSelected.
        if (selectedPosition != position && !StringUtils.isNullOrEmpty(name)) {
            if (!StringUtils.isNullOrEmpty(info) && info.endsWith(StringDecoder.decode(""))) {
                if (!AppUtils.isVipActive()) {
                    // Only the current selection's row is redrawn before the dialog opens;
                    // selectedPosition is not moved.
                    notifyItemChanged(getSelectedPosition());

                    showConfirmDialog();
                    return;
                }
            }
            setSelectedPosition(position);
            notifyItemChanged(preselectPosition);
            notifyItemChanged(getSelectedPosition());
        }

        if(speakListener != null) {
            speakListener.onPersonSelected(position, getItem(position), preselectPosition);
        }
    }

    public void showConfirmDialog(){
        showConfirmDialog(null,
                StringDecoder.decode(""),
                (dialog, which) -> onConfirmDialogOk(dialog, which),
                (dialog, which) -> onDialogCancel(dialog, which));
    }

    /**
     * Confirming opens the main screen through NavHelper with a null type; cancelling does
     * nothing.
     */
    private void onConfirmDialogOk(DialogInterface dialog, int which) {
        NavHelper.openMainWithType(getContext(), null);
    }

    public static void onDialogCancel(DialogInterface dialog, int which) {

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setOnSpeakPersonOnClickListener(SpeakPersonListener onDragListener){
        this.speakListener = onDragListener;
    }

    public interface SpeakPersonListener{
        void onPersonSelected(int position, ParamItem item, int preselectPosition);
        void onPersonLimitReached(ParamItem item);
    }
}
