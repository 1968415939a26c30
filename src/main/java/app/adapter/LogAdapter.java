/*
 * Shows one LogModel per row: its order text, empty when missing, and its timestamp formatted as
 * "yyyy-MM-dd HH:mm", hidden when the timestamp is not positive.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import app.model.LogModel;
import app.util.DateUtils;
import app.util.StringUtils;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;

/**
 * The user's VIP orders on the VIP page: each row shows the order and when it was made.
 */
public class LogAdapter extends BreezeRecyclerAdapter2<LogModel> {

    public LogAdapter(Context context, List<LogModel> list) {
        super(context, R.layout.item_vip_order, list);
    }

    @Override
    public void convert(BreezeViewHolder holder, LogModel item) {
        // A null item leaves the recycled row showing its previous texts.
        if (item == null)
            return;

        TextView infoText = holder.getView(R.id.text_info);
        TextView timeText = holder.getView(R.id.text_time);

        infoText.setText(StringUtils.isNullOrEmpty(item.getOrderInfo()) ? "" : item.getOrderInfo());
        // Both branches set visibility, so a recycled row that hid its time shows it again for the
        // next item that has a timestamp.
        if (item.getTimestamp() > 0) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(DateUtils.formatTime(item.getTimestamp(), "yyyy-MM-dd HH:mm"));
        } else {
            timeText.setVisibility(View.GONE);
        }
    }
}
