/*
 * Binds one RemindLocationModel per row: its name, address and range (formatted by
 * DistanceFormatter, e.g. 850 gives "850米") inside a string resource. A user toggle of the switch
 * updates the model, writes it through RemindLocationDao and then calls the listener with the
 * item's position.
 */
package app.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import java.util.List;

import app.dao.RemindLocationDao;
import app.format.DistanceFormatter;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;
import me.taldano.bmap.model.RemindLocationModel;

/**
 * 目的地提醒列表
 * <p>
 * One row per reminder place: its name, address and range, and a switch that turns the reminder on or off
 * (saved at once; the page is told so that it can start or stop the reminder service).
 */
public class RemindAdapter extends BreezeRecyclerAdapter2<RemindLocationModel> {

    public interface OnRemindLocationItemClickListener {
        void onItemClick(int position, RemindLocationModel model);

        void onSwitchChanged(int position, RemindLocationModel model);
    }

    /**
     * May be null; switch changes are then still saved.
     */
    public OnRemindLocationItemClickListener remindListener;

    public RemindAdapter(Context context, List<RemindLocationModel> list) {
        super(context, R.layout.item_remind_location, list);
    }

    public void setOnRemindLocationItemClickListener(OnRemindLocationItemClickListener listener) {
        this.remindListener = listener;
    }

    @Override
    public void convert(@NonNull BreezeViewHolder holder, RemindLocationModel item) {
        TextView nameText = holder.getView(R.id.text_name);
        TextView addressText = holder.getView(R.id.text_address);
        TextView rangeText = holder.getView(R.id.text_range);
        SwitchCompat openSwitch = holder.getView(R.id.switch_open);

        nameText.setText(item.getName());
        addressText.setText(item.getAddress());
        rangeText.setText(context.getString(R.string.remind_location_range, DistanceFormatter.formatDistance(item.getRange())));

        // The old listener is removed before setChecked, so binding a recycled row does not fire
        // the previous item's callback and save a change the user never made.
        openSwitch.setOnCheckedChangeListener(null);
        openSwitch.setChecked(item.isOpen());
        openSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The position is looked up when the switch flips rather than captured at bind time,
            // so it follows the item if rows have moved.
            int position = getItemPosition(item);
            item.setOpen(isChecked);
            // The row is saved before the listener runs, so the listener sees the stored state.
            new RemindLocationDao(context).update(item);
            if (remindListener != null) {
                remindListener.onSwitchChanged(position, item);
            }
        });
    }
}
