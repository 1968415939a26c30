/*
 * Expandable list adapter for favorites grouped by FavoriteGroup. Group rows show the name, a
 * count, an edit menu and, in selection mode, a group checkbox. Child rows show a favorite with
 * its distance, address or description, and buttons to navigate, share, star and upload. Selection
 * state lives on the models themselves (FavoriteGroup checked, FavoriteModel selected); it is set
 * per item, per group or for everything, and read back by getSelectedFavorites. The group menu
 * opens rename, export and delete dialogs that write through FavoriteStore and then refresh this
 * list or the top FavoriteActivity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.amap.api.maps.AMapUtils;
import com.hjq.toast.ToastUtils;

import app.dao.FavoriteCounter;
import app.format.DistanceFormatter;
import app.literals.AppState;
import app.model.FavoriteGroup;
import app.navi.FavoriteActivity;
import app.sync.FavoriteExporter2;
import app.sync.FavoriteStore;
import app.codec.StringDecoder;
import app.track2.BaseExpandableAdapter;
import app.track2.ResultCallback;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NavHelper;
import app.util.PermissionUtils;
import app.util.StringUtils;
import app.util.TaskExecutor;
import app.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.ui.BaseScreenC;

public class FavoriteAdapter extends BaseExpandableAdapter<FavoriteGroup> {
    /**
     * Read through isSelectionMode in both row views; change it through setSelectionMode so the
     * list is redrawn.
     */
    public boolean selectionMode = false;
    /**
     * Flipped by toggleSelectAll, which copies the new value to every group and favorite; changing
     * a single item leaves it untouched.
     */
    public boolean allSelected = false;
    /**
     * Only shows or hides the go-here button; it cannot make the button visible for a favorite
     * without a name or coordinates.
     */
    public boolean showNavigate;
    /**
     * While null, go-here and star clicks do nothing.
     */
    public OnFavoriteActionListener listener;

    public FavoriteAdapter(Context context, List<FavoriteGroup> datas, boolean showNavigate) {
        super(context, datas);
        this.showNavigate = showNavigate;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = getInflater().inflate(R.layout.item_favorite_group, parent, false);

        TextView textName = ExpandableViewHolder.get(convertView, R.id.text_group);
        TextView textCount = ExpandableViewHolder.get(convertView, R.id.text_count_group);
        CheckBox checkSelect = ExpandableViewHolder.get(convertView, R.id.check_select);
        ImageView btnEdit = ExpandableViewHolder.get(convertView, R.id.btn_edit);

        textName.setText(getList().get(groupPosition).getName());


        // The count badge is hidden for a null or empty favorites list, so an empty group never
        // shows a zero.
        if(null == getList().get(groupPosition).getFavorites()||getList().get(groupPosition).getFavorites().isEmpty()){
            textCount.setVisibility(View.GONE);
        }else {
            textCount.setText(String.valueOf(getList().get(groupPosition).getFavorites().size()));
            textCount.setVisibility(View.VISIBLE);

            if (ThemeManager.isTheme(11)) textCount.setTextColor(Color.BLACK);
            else textCount.setTextColor(Color.WHITE);
        }
        // The click captures this row's name TextView, so a later rename writes the new name
        // straight into it.
        btnEdit.setOnClickListener(v -> onGroupEditClick(groupPosition, btnEdit, textName, v));

        // Restored on every bind because convertView may be recycled from another group.
        checkSelect.setChecked(getList().get(groupPosition).isChecked());

        if (isSelectionMode()) {
            btnEdit.setVisibility(View.INVISIBLE);
            checkSelect.setVisibility(View.VISIBLE);
            // The checkbox gets its click handler only in selection mode; outside that mode the
            // box is hidden.
            checkSelect.setOnClickListener(v -> onGroupCheckChanged(checkSelect, groupPosition, v));
        } else {
            btnEdit.setVisibility(View.VISIBLE);
            checkSelect.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        if (convertView == null)
            convertView = getInflater().inflate(R.layout.item_favorite, parent, false);

        TextView textName = ExpandableViewHolder.get(convertView, R.id.text_name);
        TextView textInfo = ExpandableViewHolder.get(convertView, R.id.text_info);
        CheckBox checkSelect = ExpandableViewHolder.get(convertView, R.id.check_select);
        ImageView btnNavi = ExpandableViewHolder.get(convertView, R.id.btn_go_here);
        ImageView btnShare = ExpandableViewHolder.get(convertView, R.id.btn_share);
        ImageView btnStar = ExpandableViewHolder.get(convertView, R.id.image_star);
        ImageView btnUpload = ExpandableViewHolder.get(convertView, R.id.btn_upload);

        // getChildrenCount returns 0 for a null favorites list, so child rows are only requested
        // when the list exists.
        final FavoriteModel favorite = getList().get(groupPosition).getFavorites().get(childPosition);

        textName.setText(favorite.getName());

        String distance = "";
        // distance is only shown when the current location is known
        if (null != AppState.getLocation())
            distance = StringDecoder.decode("") + DistanceFormatter.format((int) AMapUtils.calculateLineDistance(AppState.getLocation().getLatLng(), favorite.getLatLng())) + StringDecoder.decode("");
        // The address takes priority over the description, and the distance prefix goes in front
        // of whichever is shown. With neither, the distance appears alone, and the line is hidden
        // only when it is empty too.
        if (null != favorite.getAddress() && !favorite.getAddress().isEmpty()) {
            textInfo.setVisibility(View.VISIBLE);
            textInfo.setText(distance + favorite.getAddress());
        } else if (null != favorite.getDescription() && !favorite.getDescription().isEmpty()) {
            textInfo.setVisibility(View.VISIBLE);
            textInfo.setText(distance + favorite.getDescription());
        } else {
            if (!StringUtils.isNullOrEmpty(distance)){
                textInfo.setVisibility(View.VISIBLE);
                textInfo.setText(distance);
            }else
                textInfo.setVisibility(View.GONE);
        }

        // Restored from the model on each bind, since the model, not the recycled view, holds the
        // selection.
        checkSelect.setChecked(favorite.isSelected());

        if (isSelectionMode()) {
            checkSelect.setVisibility(View.VISIBLE);
            checkSelect.setOnClickListener(v -> onItemCheckChanged(checkSelect, favorite, v));
        } else {
            checkSelect.setVisibility(View.GONE);
        }

        if (AppUtils.isVipActive()) {
            // Zero and the two listed values clear the filter with setColorFilter(0) instead of
            // tinting, so those colors show the star's default look.
            if (favorite.getColor() != 0 && favorite.getColor() != -256 && favorite.getColor() != -19711)
                btnStar.setColorFilter(favorite.getColor());
            else
                btnStar.setColorFilter(0);

            // Mode 3 hides the star even for VIP users.
            btnStar.setVisibility(AppState.getMode() == 3 ? View.GONE : View.VISIBLE);
        } else {
            btnStar.setVisibility(View.GONE);
        }

        // favorite already uploaded
        if (0L < favorite.getServerId()) {
            // A positive server id means the favorite is already stored remotely, so no upload
            // button is offered.
            btnUpload.setVisibility(View.GONE);
        }else {
            btnUpload.setVisibility(View.VISIBLE);
            btnUpload.setOnClickListener(v -> uploadFavorite(favorite, btnUpload, v));
        }

        btnNavi.setOnClickListener(v -> onGoHere(favorite, v));

        btnShare.setOnClickListener(v -> shareFavorite(favorite, v));

        if (showNavigate) btnNavi.setVisibility(View.VISIBLE);
        else btnNavi.setVisibility(View.GONE);

        // Runs after all other visibility choices. A favorite with no name, or with a latitude or
        // longitude of exactly 0.0, loses all four action buttons, whatever was decided above.
        if (StringUtils.isNullOrEmpty(favorite.getName()) || 0.0 == favorite.getLatitude() || 0.0 == favorite.getLongitude()){
            btnNavi.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
            btnUpload.setVisibility(View.GONE);
            btnStar.setVisibility(View.GONE);
        }else
            btnShare.setVisibility(View.VISIBLE);

        btnStar.setOnClickListener(v -> onStarClick(favorite, v));

        return convertView;
    }

    private void shareFavorite(FavoriteModel favorite, View v) {
        NavHelper.sharePoi(getContext(), favorite.toPoiModel());
    }

    private void onGoHere(FavoriteModel favorite, View v) {
        if (null != this.listener) this.listener.onGoHereSelected(favorite);
    }

    /**
     * The click has already toggled the checkbox; copying that state into the model is what keeps
     * the selection across view recycling and makes it visible to getSelectedFavorites.
     */
    public static void onItemCheckChanged(CheckBox checkSelect, FavoriteModel favorite, View v) {
        checkSelect.setChecked(checkSelect.isChecked());
        favorite.setSelected(checkSelect.isChecked());
    }

    private void onStarClick(FavoriteModel favoriteModel, View view) {
        if (null != listener) listener.onStar(favoriteModel);
    }

    private void uploadFavorite(FavoriteModel favorite, ImageView btnUpload, View view) {
        // With no signed-in user, a dialog offers to open BaseScreenC instead of uploading.
        if (null == AppState.getUser()) {
            showConfirmDialog("",
                    StringDecoder.decode(""),
                    this::openMainPage,
                    FavoriteAdapter::onDismissClick);
        } else {
            FavoriteCounter favoriteCounter = new FavoriteCounter(getContext());
            long count = favoriteCounter.getCount();
            // Non-VIP users are stopped once the counter reports 20 or more. For example, a count
            // of 20 shows the message and returns before any upload; 19 proceeds.
            if (count >= 20L && !AppUtils.isVipActive()) {
                showMessage(StringDecoder.decode(""));
                return;
            }

            FavoriteStore store = new FavoriteStore(getContext());
            // Only code 1 counts as success: it hides the captured upload button and shows a
            // toast. Other codes and the remaining callbacks do nothing.
            store.upload(favorite, new ResultCallback() {
                @Override
                public void close() {

                }

                @Override
                public void onResult(int code, String msg) {
                    if (1 == code) {
                        btnUpload.setVisibility(View.GONE);
                        ToastUtils.show(StringDecoder.decode(""));
                    }
                }

                @Override
                public void onMessage(String msg) {

                }

                @Override
                public void onNoData(String msg) {

                }

                @Override
                public void onShowData(String msg) {

                }
            });
        }
    }

    /**
     * Copies the group checkbox state to the group and to every non-null child model, then redraws
     * so visible child checkboxes match.
     */
    private void onGroupCheckChanged(CheckBox checkSelect, int groupPosition, View view) {
        checkSelect.setChecked(checkSelect.isChecked());
        getList().get(groupPosition).setChecked(checkSelect.isChecked());
        for (int i = 0; i < getChildrenCount(groupPosition); i++) {
            FavoriteModel model = (FavoriteModel) getChild(groupPosition, i);
            if (model != null)
                model.setSelected(checkSelect.isChecked());
        }

        notifyDataSetChanged();
    }

    private void onGroupEditClick(int groupPosition, ImageView btnEdit, TextView textGroupName, View view) {
        showGroupMenu(groupPosition, btnEdit, textGroupName);
    }

    /**
     * The old name is read from the row's TextView, so the store renames by the displayed name.
     * Afterwards only that view's text is updated here.
     */
    private void renameGroup(EditText editText, TextView textGroupName, DialogInterface dialog, int which) {
        String groupNewName = editText.getText().toString().trim();
        String groupName = textGroupName.getText().toString().trim();
        FavoriteStore store = new FavoriteStore(getContext());
        store.renameGroup(groupName, groupNewName);

        textGroupName.setText(groupNewName);
    }

    /**
     * Deletes by group name in the store, then removes the entry at groupPosition, which was
     * captured when the dialog was built.
     */
    private void deleteGroup(int groupPosition, DialogInterface dialog, int which) {
        FavoriteStore store = new FavoriteStore(getContext());
        store.deleteGroup(getList().get(groupPosition).getName());
        getList().remove(groupPosition);

        notifyDataSetChanged();
    }

    /**
     * Both branches offer three items; the tapped index is passed unchanged to exportWithAuth
     * through exportTo.
     */
    private void showExportDialog(final int groupPosition) {
        CharSequence[] items = AppUtils.isVipActive()
                ? new CharSequence[]{
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")}
                : new CharSequence[]{
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(StringDecoder.decode(""));
        builder.setItems(items, (dialog, which) -> exportTo(groupPosition, dialog, which));
        AlertDialog alertDialog = builder.create();
        DialogUtils.showDialogSafely(alertDialog);
    }

    private void onImported(List<FavoriteGroup> tmp) {
        setList(tmp, true);
        notifyDataSetChanged();
    }

    /**
     * Runs on the background thread and reloads all groups from the store. They go to the top
     * FavoriteActivity if there is one; otherwise onImported is posted to the UI thread to replace
     * this adapter's list.
     */
    private void onLoadedFavorites(FavoriteStore store) {
        List<FavoriteGroup> tmp = store.getGroups();
        Activity activity = BMapApplication.getInstance().getTopActivity();
        if (activity instanceof FavoriteActivity) ((FavoriteActivity) activity).setFavorites(tmp);
        else TaskExecutor.getInstance().runOnUiThread(() -> onImported(tmp));
    }

    /**
     * The delete runs on the calling thread and the toast follows it; only the reload moves to the
     * background.
     */
    private void deleteFavorites(List<FavoriteModel> models, DialogInterface dialog, int which) {
        FavoriteStore store = new FavoriteStore(getContext());
        store.deleteFavorites(models, true);
        ToastUtils.show(StringDecoder.decode(""));

        TaskExecutor.getInstance().runInBackground(() -> onLoadedFavorites(store));
    }

    private boolean onGroupMenuClick(int groupPosition, TextView textGroupName, MenuItem item) {
        int id = item.getItemId();

        if (R.id.edit == id) {
            renameDialog(groupPosition, textGroupName);
        } else if (R.id.export == id) {
            PermissionUtils.requestPermission(getContext(), () -> showExportDialog(groupPosition));
        } else if (R.id.delete == id) {
            // The changed flag is set as soon as the delete item is tapped, before the user
            // confirms.
            if (null == getList()) return true;
            AppState.setFavoritesChanged(true);
            List<FavoriteModel> favorite = getList().get(groupPosition).getFavorites();
            showConfirmDialog(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + textGroupName.getText().toString() + StringDecoder.decode(""),
                    (dialog, which) -> deleteFavorites(favorite, dialog, which),
                    FavoriteAdapter::onCancelDelete);
        }
        return true;
    }

    public final void renameDialog(int groupPosition, TextView textGroupName) {
        // Renaming needs both a signed-in user and VIP. Otherwise a message dialog appears whose
        // confirm button opens the main screen.
        if(null == AppState.getUser()||!AppUtils.isVipActive()){
            showMessage(StringDecoder.decode(""));
            return;
        }

        EditText editText = new EditText(getContext());
        editText.setHint(StringDecoder.decode(""));
        editText.setSingleLine(true);
        // New names are capped at 10 characters and start from the currently displayed name.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        editText.setText(textGroupName.getText());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = AppUtils.dp2px(getContext(), 20);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(editText, layoutParams);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(StringDecoder.decode(""));
        builder.setView(layout);
        builder.setPositiveButton(StringDecoder.decode(""), (dialogInterface, i) -> renameGroup(editText, textGroupName, dialogInterface, i));

        // an empty group may also be deleted from here
        if (null == getList().get(groupPosition).getFavorites() || getList().get(groupPosition).getFavorites().size() <= 0)
            builder.setNeutralButton(StringDecoder.decode(""), (dialog, which) -> deleteGroup(groupPosition, dialog, which));

        builder.setNegativeButton(StringDecoder.decode(""), (dialogInterface, i) -> onCancelEdit(dialogInterface, i));

        AlertDialog alertDialog = builder.create();
        DialogUtils.showDialogSafely(alertDialog);
    }

    public final void showMessage(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(s);
        // The negative button has no handler, so it only closes the dialog.
        builder.setPositiveButton(StringDecoder.decode(""), (dialogInterface, i) -> onConfirmClick(dialogInterface, i));
        builder.setNegativeButton(StringDecoder.decode(""), null);

        AlertDialog alertDialog = builder.create();
        DialogUtils.showDialogSafely(alertDialog);

    }

    public final void showGroupMenu(int groupPosition, View v, TextView groupName) {

        PopupMenu popup = new PopupMenu(getContext(), v);
        popup.inflate(R.menu.menu_fav_group);

        // Renaming is not offered for the group whose displayed name equals this decoded constant;
        // export and delete stay available.
        if (StringDecoder.decode("").equals(groupName.getText().toString())) {
            popup.getMenu().findItem(R.id.edit).setVisible(false);
        }

        popup.setOnMenuItemClickListener(item -> onGroupMenuClick(groupPosition, groupName, item));

        popup.show();
    }


    private void exportTo(int groupPosition, DialogInterface dialog, int which) {
        // Export goes ahead only when FavoriteActivity is the top activity, because the exporter
        // receives it; otherwise the choice is dropped.
        if (null == getList())
            return;
        Activity activity = BMapApplication.getInstance().getTopActivity();
        if (activity instanceof FavoriteActivity) {
            FavoriteExporter2 exporter2 = new FavoriteExporter2();
            List<FavoriteModel> group = getList().get(groupPosition).getFavorites();
            exporter2.exportWithAuth(group, which, ((FavoriteActivity) activity));
        }
    }

    private void openMainPage(DialogInterface dialogInterface, int i) {
        openActivity(BaseScreenC.class);
    }

    public static void onDismissClick(DialogInterface dialogInterface, int i) {

    }

    private void onConfirmClick(DialogInterface dialog, int which) {
        NavHelper.openMainWithType(getContext(), null);
    }

    public static void onCancelEdit(DialogInterface dialogInterface, int i) {

    }

    public static void onCancelDelete(DialogInterface dialogInterface, int i) {

    }

    /**
     * Returns the checked favorites, or null when not in selection mode or there is no data.
     */
    public List<FavoriteModel> getSelectedFavorites() {
        // A null return, not an empty list, signals that selection mode is off or that there is
        // nothing to read.
        if (null == getList()
                || getList().isEmpty()
                || !isSelectionMode())
            return null;

        List<FavoriteModel> selectedFavs = new ArrayList<>();
        // Walks the groups in list order and their favorites in order, skipping groups with a null
        // or empty list, so the result follows display order.
        for (FavoriteGroup item : getList()) {
            if (null == item.getFavorites()
                    || item.getFavorites().isEmpty()) continue;

            for (FavoriteModel child : item.getFavorites()) {
                if (child != null
                        && child.isSelected()) {
                    selectedFavs.add(child);
                }
            }
        }

        return selectedFavs;
    }

    /**
     * select all or cancel of all selected
     */
    public void toggleSelectAll() {
        // The flag flips before the null check, so allSelected changes even when there is no list.
        allSelected = !allSelected;
        if (getList() == null) return;

        for (FavoriteGroup item : getList()) {
            if (item == null || item.getFavorites() == null) continue;

            item.setChecked(allSelected);

            for (FavoriteModel child : item.getFavorites()) {
                if (child == null) continue;

                child.setSelected(allSelected);
            }
        }

        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        // Every bind reads this flag, so redrawing here immediately shows or hides all checkboxes
        // and edit buttons.
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Guards only against a null list or null favorites; an out-of-range position still throws
        // from List.get.
        if (null == getList() || null == getList().get(groupPosition).getFavorites())
            return null;

        return getList().get(groupPosition).getFavorites().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are their positions within the group, so the same id appears in every group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (null == getList() || null == getList().get(groupPosition).getFavorites())
            return 0;

        return getList().get(groupPosition).getFavorites().size();
    }

    @Override
    public boolean isEmpty() {
        // Returns true when there are no groups or when the first group has no favorites, whatever
        // later groups hold.
        return getGroupCount() == 0 || getChildrenCount(0) == 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setOnSelectPoiListener(OnFavoriteActionListener listener) {
        this.listener = listener;
    }

    public interface OnFavoriteActionListener {
        void onStar(FavoriteModel model);

        void onGoHereSelected(FavoriteModel favoriteModel);
    }
}
