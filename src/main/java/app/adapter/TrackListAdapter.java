/*
 * Shows track records as cards with alias, start time, route text, distance, duration, average
 * speed, a type icon and theme colours, and supports a selection mode, per-row edit and delete
 * menus, and cloud upload. In selection mode taps toggle a row's selected flag; otherwise they
 * open TrackActivity with the record. Edits return through the TrackEditListener callbacks, where
 * onSave writes the local TrackDao before the cloud copy. Deleting always removes the DAO row and
 * the adapter row by position, and one delete option also deletes through TrackSyncManager.
 */
package app.adapter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.hjq.toast.ToastUtils;

import app.util.NavHelper;
import app.util.ThemeManager;
import app.util.DialogUtils;
import app.util.AppUtils;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;
import me.taldano.bmap.model.TrackModel;
import me.taldano.bmap.ui.TrackActivity;

import app.track2.ResultCallback;

import app.fragment.TrackHistoryFragment;
import app.fragment.TrackEditDialog;

import app.sync.TrackSyncManager;

import app.dao.TrackDao;

import app.util.StringUtils;
import app.util.DateUtils;

/**
 * 轨迹记录 适配器
 */
public class TrackListAdapter extends BreezeRecyclerAdapter2<TrackModel> implements TrackEditDialog.TrackEditListener, LoadMoreModule {

    /**
     * Host fragment: supplies the context, the child fragment manager for the edit dialog, and the
     * host edit mode switch used on long press.
     */
    public TrackHistoryFragment fragment;
    /**
     * Track type this list holds; onSave removes a row whose edited type no longer equals it.
     */
    public int trackType;

    /**
     * Controls checkbox visibility and what a tap does; change it through setSelectMode so rows
     * rebind.
     */
    public boolean selectMode;
    /**
     * Flipped by each toggleSelectAll call; single-row toggles do not update it.
     */
    public boolean allSelected = false;

    public TrackListAdapter(TrackHistoryFragment fragment, List<TrackModel> list, int trackType, boolean selectMode) {
        super(fragment.getSafeContext(), R.layout.item_track, list);
        this.fragment = fragment;
        this.trackType = trackType;
        this.selectMode = selectMode;

        setOnItemClickListener(this::onTrackClick);
        setOnItemLongClickListener(this::onTrackLongClick);
        // The load-more module fires once the list scrolls to within 3 items of its end.
        getLoadMoreModule().setPreLoadNumber(3);
    }

    @Override
    public void convert(BreezeRecyclerAdapter2.BreezeViewHolder holder, final TrackModel item) {
        if (item == null) {
            return;
        }

        TextView textName = holder.getView(R.id.text_name);
        TextView textTimeStart = holder.getView(R.id.text_time_start);
        TextView textStartEnd = holder.getView(R.id.text_start_end);
        TextView textDistance = holder.getView(R.id.text_distance);
        TextView textTime = holder.getView(R.id.text_time);
        TextView textTimeUnit = holder.getView(R.id.text_time_unit);
        TextView textSpeed = holder.getView(R.id.text_speed);

        ImageView trackType = holder.getView(R.id.image_track_type);
        LinearLayout layoutInfo = holder.getView(R.id.lay_track_info);
        CardView cardTrack = holder.getView(R.id.card_track);
        CheckBox checkSelect = holder.getView(R.id.check_select);
        ImageView btnUpload = holder.getView(R.id.btn_upload);

        // 轨迹设置了别名则显示轨迹别名，没有则不显示
        if (!StringUtils.isNullOrEmpty(item.getAlias())) {
            textName.setText(item.getAlias());
            textName.setVisibility(View.VISIBLE);
        } else {
            textName.setVisibility(View.GONE);
        }

        // Creation time is formatted with a decoded pattern.
        textTimeStart.setText(DateUtils.formatTime(item.getCreateTime(), StringDecoder.decode("")));
        // Route text is the start address, a decoded separator, then the end address or a decoded
        // placeholder when that is empty, plus a decoded suffix only when status is 2.
        textStartEnd.setText(item.getStartAddress() + StringDecoder.decode("") + (StringUtils.isNullOrEmpty(item.getEndAddress()) ? StringDecoder.decode("") : item.getEndAddress()) + ((2 == item.getStatus()) ? StringDecoder.decode("") : ""));

        // Distance is divided by 1000.0 before formatting, so 12345 becomes 12.345 ahead of the
        // pattern.
        textDistance.setText(String.format(StringDecoder.decode(""), item.getDistance() / 1000.0));

        // End time is divided by 1000 before the start time is subtracted, and the int difference
        // divided by 60 truncates; end 7200000 with start 0 gives 7200 / 60 = 120.
        int time = (int) (item.getEndTime() / 1000 - item.getStartTime()) / 60;
        textTime.setText(time + "");

        // With time 120, hour is 2.0 and a distance of 10000 gives 10.0 / 2.0 = 5.0 for the speed;
        // any time under 60 units truncates to 0 and takes the zero branch.
        double hour = time / 60.0;
        if (hour == 0) { // 时间很少可出现除数为0的情况
            textSpeed.setText(StringDecoder.decode(""));
        } else {
            textSpeed.setText(String.format(StringDecoder.decode(""), (item.getDistance() / 1000.0) / hour));
        }

        // Types other than 1, 5, 2 and 3 set no icon, so the row keeps the image from its previous
        // binding.
        if (item.getType() == 1) {
            trackType.setImageResource(R.drawable.ic_directions_walk_24dp);
        } else if (item.getType() == 5) {
            trackType.setImageResource(R.drawable.ic_directions_run_24dp);
        } else if (item.getType() == 2) {
            trackType.setImageResource(R.drawable.ic_directions_bike_24dp);
        } else if (item.getType() == 3) {
            trackType.setImageResource(R.drawable.ic_directions_car_24dp);
        }

        // Themes 9 and 10 get dark backgrounds, every other theme the light pair.
        if (ThemeManager.isTheme(9) || ThemeManager.isTheme(10)) {
            layoutInfo.setBackgroundColor(0xFF000000);
            cardTrack.setCardBackgroundColor(0x11111111);
        } else {
            layoutInfo.setBackgroundColor(0xeeeeeeee);
            cardTrack.setCardBackgroundColor(0xFFFFFFFF);
        }

        // The checked state is bound from the model on every pass, whether or not the checkbox is
        // visible.
        checkSelect.setChecked(item.isSelected());

        if (isSelectMode()) {
            checkSelect.setVisibility(View.VISIBLE);
            // The click listener is attached only in selection mode; outside it the checkbox is
            // hidden instead.
            checkSelect.setOnClickListener(v -> toggleTrackChecked(checkSelect, item, v));
        } else {
            checkSelect.setVisibility(View.GONE);
        }

        // The edit button opens the same menu as a long press in selection mode, with the position
        // read at click time.
        holder.getView(R.id.btn_edit_track).setOnClickListener(v -> onEditClick(holder, item, v));

        // Only records without a positive cloud id show the upload button.
        if (0 >= item.getCloudId()) {
            btnUpload.setVisibility(View.VISIBLE);
            btnUpload.setOnClickListener(v -> uploadTrack(item, btnUpload, v));
        } else {
            btnUpload.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when there is no data and otherwise a list, possibly empty, of non-null
     * selected records, so callers must handle both results.
     */
    public List<TrackModel> getCheckedTracks() {
        if (getData() == null || getData().isEmpty()) {
            return null;
        }
        List<TrackModel> list = new ArrayList<>();

        for (TrackModel data : getData()) {
            if (data == null || !data.isSelected()) {
                continue;
            }
            list.add(data);
        }

        return list;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // A full rebind is needed because every row's checkbox visibility depends on this flag.
        notifyDataSetChanged();
    }

    @Override
    public void onContinue(TrackModel track) {
        // 继续记录轨迹
        Bundle bundle = new Bundle();
        // The first int is 0 here, where the view path in onTrackClick passes 1; the record itself
        // is parcelled whole.
        bundle.putInt(StringDecoder.decode(""), 0);
        bundle.putInt(StringDecoder.decode(""), track.getType());
        bundle.putParcelable(StringDecoder.decode(""), track);

        startActivityWithBundle(TrackActivity.class, bundle);
    }

    @Override
    public void onSave(TrackModel track) {
        // 保存类型/别名
        List<TrackModel> list = getData();
        // Records are matched by id with equals, and only the first match is updated.
        if (list == null || list.isEmpty()) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(track.getId())) {
                // 先更新本地数据库
                TrackDao trackDao = new TrackDao(getContext());
                // The local row is written first; the cloud update runs only for records that
                // already have a cloud id.
                trackDao.update(track);

                if (track.getCloudId() > 0) {
                    // 再更新云端
                    TrackSyncManager syncService = new TrackSyncManager(getContext());
                    syncService.updateTrack(track);
                }

                if (track.getType() != trackType) { // 如果修改了轨迹类型，需要删除改轨迹
                    // The row leaves this list because the list holds only trackType; breaking
                    // right after removal avoids iterating over shifted indices.
                    remove(i);
                }
                break;
            }
        }
    }

    /**
     * Every non-null row receives the new allSelected value, so one call selects all and the next
     * clears all, regardless of earlier single-row toggles.
     */
    public void toggleSelectAll() {
        allSelected = !allSelected;
        for (TrackModel item : getData()) {
            if (item == null) {
                continue;
            }
            item.setSelected(allSelected);
        }
        notifyDataSetChanged();
    }

    private void onTrackClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        TrackModel item = getItem(position);
        if (item == null) {
            return;
        }

        if (isSelectMode()) {
            // In selection mode the tap only flips the flag and rebinds that one row.
            item.setSelected(!item.isSelected());
            notifyItemChanged(position);
        } else {
            // The location and point lists are cleared on the adapter's own model before
            // parcelling, so the bundle carries no point data and the row model keeps them null
            // afterwards.
            item.setLocationList(null);
            item.setPointList(null);
            Bundle bundle = new Bundle();
            bundle.putParcelable(StringDecoder.decode(""), item);
            bundle.putInt(StringDecoder.decode(""), 1);
            bundle.putInt(StringDecoder.decode(""), item.getType());
            startActivityWithBundle(TrackActivity.class, bundle);
        }
    }

    private boolean onTrackLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (isSelectMode()) {
            showTrackMenu(position, getItem(position));
        } else {
            fragment.setHostEditMode(true);
        }
        // Returning false reports the long press as not handled.
        return false;
    }

    /**
     * Copies the checkbox state after the user's tap into the model's selected flag.
     */
    public static void toggleTrackChecked(CheckBox checkSelect, TrackModel item, View v) {
        checkSelect.setChecked(checkSelect.isChecked());
        item.setSelected(checkSelect.isChecked());
    }

    private void uploadTrack(TrackModel item, ImageView btnUpload, View v) {
        // The limit test is strictly greater than 20, so a count of 20 still uploads and a count
        // of 21 shows the purchase dialog unless VIP is active.
        if (new TrackDao(getContext()).countCloudIds() > 20 && !AppUtils.isVipActive()) {
            showMessageDialog(StringDecoder.decode(""));// 非VIP只能上传20个旅程
        } else {
            new TrackSyncManager(getContext()).uploadTrack(item, new ResultCallback() {
                @Override
                public void onResult(int state, String message) {
                    // Only state 1 hides the upload button and shows a toast; every other state
                    // and callback does nothing.
                    if (1 == state) {
                        btnUpload.setVisibility(View.GONE);
                        ToastUtils.show(StringDecoder.decode(""));
                    }
                }

                @Override
                public void onShowData(String message) {
                }

                @Override
                public void onMessage(String message) {
                }

                @Override
                public void onNoData(String message) {
                }

                @Override
                public void close() {
                }
            });
        }
    }

    private void onEditClick(BreezeRecyclerAdapter2.BreezeViewHolder holder, TrackModel item, View v) {
        // getAdapterPosition is read at click time so earlier removals are accounted for;
        // RecyclerView reports -1 while the row has no position.
        showTrackMenu(holder.getAdapterPosition(), item);
    }

    /**
     * Negative handler for the local delete confirmation; it does nothing, so the dialog simply
     * closes.
     */
    public static void onDialogIgnored(DialogInterface dialog, int which) {
    }

    public final void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        // The positive button opens the purchase page; the null negative listener just closes the
        // dialog.
        builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> openPurchasePage(dialog, which));
        builder.setNegativeButton(StringDecoder.decode(""), null);
        DialogUtils.showDialogSafely(builder.create());
    }

    public final void showTrackMenu(final int position, final TrackModel item) {
        if (item == null) {
            return;
        }
        // Three entries are offered but onTrackMenuSelected acts only on 0 and 1, so the third
        // closes the menu with no action.
        final CharSequence[] items = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(StringDecoder.decode(""));
        builder.setItems(items, (dialog, which) -> onTrackMenuSelected(item, position, dialog, which));
        DialogUtils.showDialogSafely(builder.create());
    }

    private void onTrackMenuSelected(TrackModel item, int position, DialogInterface dialog, int which) {
        if (which == 0 && fragment != null) {
            // The edit dialog needs the fragment's child fragment manager, so nothing happens once
            // the fragment is detached.
            if (!fragment.isAdded()) {
                return;
            }

            // 编辑类型/别名
            Bundle bundle = new Bundle();
            bundle.putParcelable(StringDecoder.decode(""), item);

            TrackEditDialog trackEditDialog = TrackEditDialog.newInstance();
            trackEditDialog.setArguments(bundle);
            trackEditDialog.setListener(this);
            trackEditDialog.show(fragment.getChildFragmentManager(), StringDecoder.decode(""));
        }

        if (1 == which) {
            // Cloud records get a second menu to choose the scope of deletion; local-only records
            // get a plain confirm dialog.
            if (item.getCloudId() > 0) {
                showDeleteMenu(position, item);
            } else {
                showConfirmDialog(StringDecoder.decode(""), StringDecoder.decode(""), (dialog1, which1) -> deleteLocalTrack(item, position, dialog1, which1), (dialog12, which12) -> onDialogIgnored(dialog12, which12));
            }
        }
    }

    public final void showDeleteMenu(final int position, final TrackModel item) {
        // Option 0 deletes locally, option 1 deletes locally and in the cloud, and option 2 does
        // nothing.
        final CharSequence[] items = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(StringDecoder.decode(""));
        builder.setItems(items, (dialog, which) -> onDeleteOptionSelected(item, position, dialog, which));
        DialogUtils.showDialogSafely(builder.create());
    }

    private void onDeleteOptionSelected(TrackModel item, int position, DialogInterface dialog, int which) {
        if (which == 0 && fragment != null) {
            // The DAO row is deleted before the adapter row, using the position captured when the
            // menu opened.
            new TrackDao(getContext()).deleteById(item.getId());
            remove(position);
        } else if (1 == which && fragment != null) {
            new TrackDao(getContext()).deleteById(item.getId());
            remove(position);
            // The cloud delete runs after the local row and the adapter row are already gone.
            new TrackSyncManager(getContext()).deleteTrack(item);
        }
    }

    private void openPurchasePage(DialogInterface dialog, int which) {
        // Opens the main screen through NavHelper with a null type.
        NavHelper.openMainWithType(getContext(), null);
    }

    /**
     * Positive handler of the local delete confirmation: removes the DAO row, then the adapter row
     * at the captured position.
     */
    private void deleteLocalTrack(TrackModel item, int position, DialogInterface dialog, int which) {
        new TrackDao(getContext()).deleteById(item.getId());
        remove(position);
    }
}
