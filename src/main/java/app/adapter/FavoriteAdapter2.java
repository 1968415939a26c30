/*
 * Shows favorite directories as the groups of an expandable list, with their saved places as the
 * children, and supports a select mode in which check boxes appear on both levels. Views are
 * inflated only when no recycled view is passed in, and are then rebound from getData() on every
 * call. Check state is stored on the FavoriteDirectory and MultiFavoriteModel objects, so it
 * survives view recycling. Checking a group cascades to its children, toggleSelectAll flips
 * everything, and getSelectedModels collects the checked children. Go-here clicks are forwarded to
 * OnSelectPoiListener, share clicks go straight to NavHelper, and the group edit button opens a
 * rename dialog only for a logged-in user with active VIP.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dao.MultiFavoriteDao;
import app.literals.AppState;
import app.model.FavoriteDirectory;
import app.track2.BaseExpandableAdapter;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NavHelper;
import app.util.StringUtils;
import app.util.ThemeManager;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MultiFavoriteModel;

public class FavoriteAdapter2 extends BaseExpandableAdapter<FavoriteDirectory> {

    /**
     * When true, group and child views show their check boxes. Change it through setSelectMode so
     * that the list is redrawn.
     */
    public boolean selectMode = false;

    public OnSelectPoiListener selectListener;

    public boolean showGoButton;

    /**
     * Flipped on each toggleSelectAll call. It starts false, so the first call checks everything.
     */
    public boolean allSelected = false;

    public FavoriteAdapter2(Context context, List<FavoriteDirectory> data, boolean showGoButton) {
        super(context, data);

        // Read in getChildView to decide whether each child shows its go-here button.
        this.showGoButton = showGoButton;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * The id is only the child's position, so ids are unique within one group but repeat across
     * groups.
     */
    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public Object getChild(int i, int i1) {
        // Returns null when there is no data list or the group has no item list. The group index
        // itself is not range-checked.
        if (getData() == null || getData().get(i).getItems() == null)
            return null;

        MultiFavoriteModel multiFavoriteModel = getData().get(i).getItems().get(i1);
        return multiFavoriteModel;
    }

    @Override
    public int getChildrenCount(int i) {
        // A group with a null item list reports zero children, so it expands to nothing.
        if (getData() == null || getData().get(i).getItems() == null)
            return 0;

        return getData().get(i).getItems().size();
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        View v = view;
        if (v == null) {
            v = getInflater().inflate(R.layout.item_favorite_group, viewGroup, false);
        }

        TextView directoryText = ExpandableViewHolder.find(v, R.id.text_group);
        TextView directoryCountText = ExpandableViewHolder.find(v, R.id.text_count_group);
        CheckBox selectBox = ExpandableViewHolder.find(v, R.id.check_select);
        ImageView editImage = ExpandableViewHolder.find(v, R.id.btn_edit);
        directoryText.setText(getData().get(i).getDirectory());
        // The count label is shown only for a non-empty directory. Theme 11 gets black count text
        // and every other theme gets white.
        if (getData().get(i).getItems() != null && !getData().get(i).getItems().isEmpty()){
            directoryCountText.setText(String.valueOf(getData().get(i).getItems().size()));
            directoryCountText.setVisibility(View.VISIBLE);
            if (ThemeManager.isTheme(11)){
                directoryCountText.setTextColor(Color.BLACK);
            }else {
                directoryCountText.setTextColor(Color.WHITE);
            }
        }else
            directoryCountText.setVisibility(View.GONE);

        // One fixed directory name, compared against the displayed label, hides the edit button.
        // Its listener is cleared so that a recycled view does not keep another group's rename
        // handler.
        if (StringDecoder.decode("").equals(directoryText.getText().toString())){
            editImage.setVisibility(View.INVISIBLE);
            editImage.setOnClickListener(null);
        }else {
            editImage.setVisibility(View.VISIBLE);
            editImage.setOnClickListener(clicked -> showRenameDialog(directoryText, clicked));
        }

        // The box state is set before its visibility, so a recycled box reflects this group even
        // while hidden.
        selectBox.setChecked(getData().get(i).isSelected());
        if (isSelectMode()){
            selectBox.setVisibility(View.VISIBLE);
            // The listener captures group index i when the view is bound.
            selectBox.setOnClickListener(clicked -> onGroupCheckChanged(selectBox, i, clicked));
        }else
            selectBox.setVisibility(View.GONE);

        return v;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        View v = view;
        if (v == null) {
            v = getInflater().inflate(R.layout.item_favorite, viewGroup, false);
        }

        TextView name = ExpandableViewHolder.find(v, R.id.text_name);
        TextView info = ExpandableViewHolder.find(v, R.id.text_info);
        CheckBox selectBox = ExpandableViewHolder.find(v, R.id.check_select);
        ImageView goHereButton = ExpandableViewHolder.find(v, R.id.btn_go_here);
        ImageView shareButton = ExpandableViewHolder.find(v, R.id.btn_share);
        ImageView uploadButton = ExpandableViewHolder.find(v, R.id.btn_upload);

        // Unlike getChild, this line has no null guards, so it assumes the group's item list
        // exists and that i1 is in range.
        MultiFavoriteModel multiFavoriteModel = getData().get(i).getItems().get(i1);
        name.setText(multiFavoriteModel.getName());
        if (multiFavoriteModel.getDescription() != null && !multiFavoriteModel.getDescription().isEmpty()){
            info.setVisibility(View.VISIBLE);
            info.setText(multiFavoriteModel.getDescription());
        }else {
            info.setVisibility(View.GONE);
        }

        selectBox.setChecked(multiFavoriteModel.isChecked());
        if (isSelectMode()){
            selectBox.setVisibility(View.VISIBLE);
            selectBox.setOnClickListener(clicked -> toggleModelCheck(selectBox, multiFavoriteModel, clicked));
        }else
            selectBox.setVisibility(View.GONE);

        // These handlers are rebound on every call, so a recycled row always acts on its current
        // model.
        goHereButton.setOnClickListener(clicked -> onGoHereClick(multiFavoriteModel, clicked));
        shareButton.setOnClickListener(clicked -> onShareClick(multiFavoriteModel, clicked));

        if (showGoButton){
            goHereButton.setVisibility(View.VISIBLE);
        }else {
            goHereButton.setVisibility(View.GONE);
        }

        // This check overrides the showGoButton choice. An entry with an empty name, or with a
        // latitude or longitude of exactly 0, hides the go-here, share and upload buttons.
        // Otherwise only share is forced visible, and go-here keeps its showGoButton setting.
        if (StringUtils.isNullOrEmpty(multiFavoriteModel.getName()) || 0 == multiFavoriteModel.getLatitude() || 0 == multiFavoriteModel.getLongitude()){
            goHereButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            uploadButton.setVisibility(View.GONE);
        }else {
            shareButton.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * 设置选择事件
     * @param listener 事件
     */
    public void setOnSelectPoiListener(OnSelectPoiListener listener){
        this.selectListener = listener;
    }

    /**
     * 导航到当前位置
     * @param multiFavoriteModel 当前收藏夹
     * @param view view
     */
    private void onGoHereClick(MultiFavoriteModel multiFavoriteModel, View view){
        // Does nothing when no listener is set.
        if (selectListener != null)
            selectListener.onGoHere(multiFavoriteModel);
    }

    /**
     * 分享位置
     * @param multiFavoriteModel 当前收藏夹
     * @param view view
     */
    private void onShareClick(MultiFavoriteModel multiFavoriteModel, View view){
        // Sharing does not go through selectListener. The model is converted with toPoiModel and
        // passed to NavHelper.
        NavHelper.sharePoi(getContext(), multiFavoriteModel.toPoiModel());
    }

    private void showRenameDialog(TextView directoryText, View view){
        // Without a current user or an active VIP, shows the message dialog and returns before any
        // rename UI is built.
        if (AppState.getCurrentUser() == null || !AppUtils.isVipActive()){
            showMessageDialog(StringDecoder.decode(""));
            return;
        }

        // The input is single-line, capped at 10 characters and prefilled with the current label.
        // It sits inside a vertical LinearLayout with a 20dp inset on each side.
        EditText directoryName = new EditText(getContext());
        directoryName.setHint(StringDecoder.decode(""));
        directoryName.setSingleLine(true);
        directoryName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        directoryName.setText(directoryText.getText());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = params.leftMargin = AppUtils.dp2px(getContext(), 20f);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(directoryName, params);

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(StringDecoder.decode(""));
        dialog.setView(linearLayout);
        // The positive button commits through renameGroup, and the negative button runs the empty
        // onNoOpClick.
        dialog.setPositiveButton(StringDecoder.decode(""), (dialogInterface, i) -> renameGroup(directoryName, directoryText, dialogInterface, i));
        dialog.setNegativeButton(StringDecoder.decode(""), (dialogInterface, i) -> onNoOpClick(dialogInterface, i));
        DialogUtils.showDialogSafely(dialog.create());
    }

    public final void showMessageDialog(String message){
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setMessage(message);
        // The positive button only reaches deleteGroup. The negative button passes a null
        // listener, so it simply dismisses.
        dialog.setPositiveButton(StringDecoder.decode(""), (dialogInterface, i) -> deleteGroup(dialogInterface, i));
        dialog.setNegativeButton(StringDecoder.decode(""), null);
        DialogUtils.showDialogSafely(dialog.create());
    }

    /**
     * Here the variable oldName holds the trimmed edited text and newName holds the label's
     * current text. The DAO receives them as (label text, edited text). Every in-memory directory
     * whose name equals the label text takes the edited text, so duplicate names are all renamed.
     * The label is then updated.
     */
    private void renameGroup(EditText editText, TextView directoryText, DialogInterface dialogInterface, int i){
        String oldName = editText.getText().toString().trim();
        String newName = directoryText.getText().toString().trim();
        MultiFavoriteDao multiFavoriteDao = new MultiFavoriteDao(getContext());
        multiFavoriteDao.renameDirectory(newName, oldName);
        for (FavoriteDirectory directory : getData()) {
            if (newName.equals(directory.getDirectory())) directory.setDirectory(oldName);
        }
        directoryText.setText(oldName);
    }

    /**
     * Opens the main screen through NavHelper with a null type. Nothing is deleted here.
     */
    private void deleteGroup(DialogInterface dialogInterface, int i){
        NavHelper.openMainWithType(getContext(), null);
    }

    /**
     * Empty handler, used as the cancel action of the rename dialog.
     */
    public static void onNoOpClick(DialogInterface dialogInterface, int i){

    }

    /**
     * 收藏点选择监听
     */
    public interface OnSelectPoiListener {

        /**
         * Called by the go-here button with the row's model.
         */
        void onGoHere(MultiFavoriteModel destination);

        void onShare(MultiFavoriteModel destination);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * 设置显示选择框的模式
     * @param selectMode 显示
     */
    public void setSelectMode(boolean selectMode) {
        // Redraws the whole list so that check boxes appear or disappear at once.
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void toggleSelectAll(){
        // The flag flips even when data is null, but in that case nothing is redrawn.
        allSelected = !allSelected;

        if (getData() != null){
            for (FavoriteDirectory directory : getData()){
                // Null directories and directories with a null item list are skipped entirely, so
                // their group flag is not set either. Null items are skipped one by one.
                if (directory == null || directory.getItems() == null)
                    continue;

                directory.setSelected(allSelected);
                for (MultiFavoriteModel item : directory.getItems()){
                    if (item == null)
                        continue;

                    item.setChecked(allSelected);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * The click listener runs after the box has already toggled itself, so isChecked() is the new
     * state.
     */
    private void onGroupCheckChanged(CheckBox checkBox, int groupPosition, View v){
        checkBox.setChecked(checkBox.isChecked());
        getData().get(groupPosition).setSelected(checkBox.isChecked());

        // Cascades the group's new state to each non-null child through getChild. The redraw then
        // updates the child boxes.
        for (int i = 0; i < getChildrenCount(groupPosition); i++){
            MultiFavoriteModel multiFavoriteModel = (MultiFavoriteModel) getChild(groupPosition, i);
            if (multiFavoriteModel != null)
                multiFavoriteModel.setChecked(checkBox.isChecked());
        }

        notifyDataSetChanged();
    }

    /**
     * Stores only the box's new state on the model. There is no redraw, so the group box is not
     * updated.
     */
    public static void toggleModelCheck(CheckBox checkBox, MultiFavoriteModel multiFavoriteModel, View v1) {
        checkBox.setChecked(checkBox.isChecked());
        multiFavoriteModel.setChecked(checkBox.isChecked());
    }

    public List<MultiFavoriteModel> getSelectedModels(){
        // Returns null rather than an empty list when data is null or empty, or when select mode
        // is off. Otherwise the result may be empty and keeps group order, then item order.
        if (getData() == null || getData().isEmpty() || !isSelectMode())
            return null;

        List<MultiFavoriteModel> checkedModels = new ArrayList<>();
        for (FavoriteDirectory directory : getData()){
            if (directory.getItems() == null || directory.getItems().isEmpty())
                continue;

            for (MultiFavoriteModel item : directory.getItems()){
                if (item == null)
                    continue;

                if (item.isChecked())
                    checkedModels.add(item);
            }
        }

        return checkedModels;
    }

}
