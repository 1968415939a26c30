/*
 * Shows the user's tool shortcuts as a reorderable grid, hosts a nested QuickPoiFragment, and
 * offers menu choices for the grid's row count and column count. Tools come from SettingsStore:
 * onResume sets them directly, while refreshHeader loads them on TaskExecutor and posts setTools
 * back to the UI thread. The first non-empty setTools builds the adapter, the GridLayoutManager
 * and the drag helper; later calls only swap the data. While a drag is active, a temporary extra
 * tile acts as a remove target. Every reorder or removal is written back through saveToolsModels.
 * Span menu changes are handed to TrackMenuHandler along with this fragment.
 */
package app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import app.adapter.ToolsAdapter;
import app.codec.StringDecoder;
import app.literals.AppState;
import app.navi.MainActivity;
import app.sync.SettingsStore;
import app.sync.SyncStatusChecker;
import app.sync.TrackMenuHandler;
import app.track2.BaseFragment;
import app.util.AppLogger;
import app.util.NavHelper;
import app.util.TaskExecutor;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.ToolsModel;

/**
 * 插件界面
 */
public class ToolsFragment extends BaseFragment implements ToolsAdapter.OnToolsClickListener, View.OnClickListener {

    /**
     * Stays null until the first non-empty setTools, so the methods that touch it check for null
     * first.
     */
    public ToolsAdapter toolsAdapter;

    /**
     * These eight span items are named by rows and columns. They are assigned in
     * onCreateOptionsMenu and are null before the menu is built, which selectSpanMenu checks for.
     */
    public MenuItem twoRowsSixColumns;
    public MenuItem twoRowsFiveColumns;
    public MenuItem twoRowsFourColumns;
    public MenuItem twoRowsThreeColumns;
    public MenuItem oneRowSixColumns;
    public MenuItem oneRowFiveColumns;
    public MenuItem oneRowFourColumns;
    public MenuItem oneRowThreeColumns;
    public RecyclerView recyclerView;
    public SwitchCompat quickPoiSwitch;
    public QuickPoiFragment quickPoiFragment;
    public TextView hintText;
    /**
     * Toggled by the edit menu item and pushed into the adapter each time.
     */
    public boolean editMode = false;

    @Override
    public void initView(View v) {
        hintText = findView(v, R.id.text_hint);
        recyclerView = findView(v, R.id.recycler_tools);
        quickPoiSwitch = findView(v, R.id.switch_quick_poi);
        recyclerView.setNestedScrollingEnabled(false);
        quickPoiSwitch.setOnClickListener(this);
        LinearLayout lay_show_quick_poi = findView(v, R.id.lay_show_quick_poi);

        // The quick POI row is visible only when AppState.getMode() returns 0.
        if (AppState.getMode() != 0) {
            lay_show_quick_poi.setVisibility(View.GONE);
        }else{
            lay_show_quick_poi.setVisibility(View.VISIBLE);
        }
        lay_show_quick_poi.setOnClickListener(this);

        // The arguments carry a single boolean flag set to true for the nested QuickPoiFragment.
        Bundle b = new Bundle();
        b.putBoolean(StringDecoder.decode(""), true);

        quickPoiFragment = new QuickPoiFragment();
        quickPoiFragment.setArguments(b);

        // The child fragment is created regardless, but it is attached only while the host is not
        // finishing and this fragment is added. Otherwise initView stops here and the child stays
        // unattached.
        if(getHostActivity().isFinishing()) {
            return;
        }
        // commitNowAllowingStateLoss runs the replace synchronously and does not throw if state
        // was already saved. The replace swaps out any previous child in the container.
        if (!ToolsFragment.this.isAdded()) {
            return;
        }
        //add fragment
        getChildFragmentManager().beginTransaction()
                .replace(R.id.lay_quick_poi_content, quickPoiFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commitNowAllowingStateLoss();
    }

    public final void refreshHeader(){
        // Tools load off the UI thread, while the switch and the hint update at once from the
        // current settings.
        TaskExecutor.getInstance().execute(this::loadTools);

        quickPoiSwitch.setChecked(SettingsStore.getInstance().isCrosshair());

        // The hint number is fontScale × gridSize − 1. For example, 2 rows of 5 columns gives 9.
        hintText.setText(StringDecoder.decode("") + (SettingsStore.getInstance().getFontScale() * SettingsStore.getInstance().getGridSize() - 1) + StringDecoder.decode(""));
    }

    public final void syncSpanMenu(){
        // fontScale serves as the row count here: 1 selects a one-row item and any other value
        // selects a two-row item. A column count outside 3 to 6 checks no item at all.
        int fontRows = SettingsStore.getInstance().getFontScale();
        int gridColumns = SettingsStore.getInstance().getGridSize();
        if(1 == fontRows){
            if(6 == gridColumns){
                oneRowSixColumns.setChecked(true);
            }else if(5 == gridColumns){
                oneRowFiveColumns.setChecked(true);
            }else if(4 == gridColumns){
                oneRowFourColumns.setChecked(true);
            }else if(3 == gridColumns){
                oneRowThreeColumns.setChecked(true);
            }
        }else{
            if(6 == gridColumns){
                twoRowsSixColumns.setChecked(true);
            }else if(5 == gridColumns){
                twoRowsFiveColumns.setChecked(true);
            }else if(4 == gridColumns){
                twoRowsFourColumns.setChecked(true);
            }else if(3 == gridColumns){
                twoRowsThreeColumns.setChecked(true);
            }
        }
    }
    /**
     * Turns on the switch and the two-row, five-column item, then saves fixed refresh, max speed
     * and lock values. twoRowsFiveColumns must already exist from onCreateOptionsMenu. Confirming
     * the dialog calls openMainWithType; cancelling does nothing.
     */
    public void enableQuickPoi(){
        quickPoiSwitch.setChecked(true);
        twoRowsFiveColumns.setChecked(true);

        SettingsStore.getInstance().saveRefresh(2);
        SettingsStore.getInstance().saveMaxSpeed(5);
        SettingsStore.getInstance().saveLocked(true);

        showAlertDialog(null, StringDecoder.decode(""), (dialog1, which1) -> {
            NavHelper.openMainWithType(getHostActivity(), null);
        }, (dialog1, which2) -> {

        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.tools, menu);

        // The items are cached so later calls can tick them without the Menu. syncSpanMenu then
        // checks the one that matches the saved settings.
        twoRowsSixColumns = menu.findItem(R.id.action_62);
        twoRowsFiveColumns = menu.findItem(R.id.action_52);
        twoRowsFourColumns = menu.findItem(R.id.action_42);
        twoRowsThreeColumns = menu.findItem(R.id.action_32);

        oneRowSixColumns = menu.findItem(R.id.action_61);
        oneRowFiveColumns = menu.findItem(R.id.action_51);
        oneRowFourColumns = menu.findItem(R.id.action_41);
        oneRowThreeColumns = menu.findItem(R.id.action_31);

        syncSpanMenu();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needed so the host calls onCreateOptionsMenu for the tools menu.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_plugin, container, false);
        initView(view);
        return view;
    }

    public final void selectSpanMenu(MenuItem menuItem, int fontScale, int spanCount){
        // Does nothing until all eight items exist. Otherwise it clears every check mark and hands
        // the chosen item, the row and column counts, and this fragment to
        // TrackMenuHandler.handleMenuShare.
        if(null == twoRowsSixColumns || null == twoRowsFiveColumns || null == twoRowsFourColumns || null == twoRowsThreeColumns ||
            null == oneRowSixColumns || null == oneRowFiveColumns || null == oneRowFourColumns || null == oneRowThreeColumns ){
            return;
        }
        twoRowsSixColumns.setChecked(false);
        twoRowsFiveColumns.setChecked(false);
        twoRowsFourColumns.setChecked(false);
        twoRowsThreeColumns.setChecked(false);

        oneRowSixColumns.setChecked(false);
        oneRowFiveColumns.setChecked(false);
        oneRowFourColumns.setChecked(false);
        oneRowThreeColumns.setChecked(false);

        TrackMenuHandler trackMenuHandler = new TrackMenuHandler();
        trackMenuHandler.handleMenuShare(menuItem, fontScale, spanCount, this);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (R.id.action_reset == id) {
            // Reset asks for confirmation first, and the negative action does nothing.
            showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""), (dialog, which) -> {
                resetTools(dialog, which);
            }, (dialog, which) -> {

            });
        } else if(R.id.action_62 == id){
            // Each span item passes rows first and then columns; action_52, for example, gives 2
            // rows of 5.
            selectSpanMenu(item, 2, 6);
        } else if(R.id.action_52 == id){
            selectSpanMenu(item, 2, 5);
        } else if(R.id.action_42 == id){
            selectSpanMenu(item, 2, 4);
        } else if(R.id.action_32 == id){
            selectSpanMenu(item, 2, 3);
        } else if(R.id.action_61 == id){
            selectSpanMenu(item, 1, 6);
        } else if(R.id.action_51 == id){
            selectSpanMenu(item, 1, 5);
        } else if(R.id.action_41 == id){
            selectSpanMenu(item, 1, 4);
        } else if(R.id.action_31 == id){
            selectSpanMenu(item, 1, 3);
        } else if(R.id.action_edit == id){
            // The item title doubles as the mode state. A title equal to one decoded label turns
            // edit mode on and swaps the label; the other label turns it off. A title that matches
            // neither leaves editMode unchanged, but it is still pushed to the adapter.
            String title = item.getTitle().toString();
            if(StringDecoder.decode("").equals(title)){
                editMode = true;
                item.setTitle(StringDecoder.decode(""));
            }else if(StringDecoder.decode("").equals(title)) {
                editMode = false;
                item.setTitle(StringDecoder.decode(""));
            }

            if(null != toolsAdapter){
                toolsAdapter.setEditMode(editMode);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on the UI thread each time the fragment resumes. onViewCreated also starts a
        // background load through refreshHeader.
        setTools(SettingsStore.getInstance().getToolsModels(getHostActivity()));
    }

    /**
     * Saving null clears the stored list, and refreshHeader then reloads. What getToolsModels
     * returns after that depends on SettingsStore.
     */
    private void resetTools(DialogInterface d, int which){
        //重置功能
        SettingsStore.getInstance().saveToolsModels(null);
        refreshHeader();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshHeader();
    }

    @Override
    public void onToolOpened(String title, ToolsModel tool) {
        // Nothing happens without a live MainActivity. Two tool titles are handled: one reloads
        // MainActivity's fragment and the other calls updateFragmentState(true), and both then
        // finish the host activity. Any other title is ignored.
        if(null == MainActivity.getInstance()) {
            return;
        }
        if(StringDecoder.decode("").equals(title)){
            MainActivity.getInstance().reloadFragment();
            getHostActivity().finish();
        }else if(StringDecoder.decode("").equals(title)){
            MainActivity.getInstance().updateFragmentState(true);
            getHostActivity().finish();
        }
    }

    /**
     * The hint is computed from the saved settings, not from the arguments, so it shows the new
     * layout only if those settings were saved first.
     */
    public void applySpan(MenuItem menuItem, int fontScale, int fontColumns){
        menuItem.setChecked(true);

        hintText.setText(StringDecoder.decode("") + (SettingsStore.getInstance().getFontScale() * SettingsStore.getInstance().getGridSize() - 1) + StringDecoder.decode(""));

        // Before the first setTools there is no GridLayoutManager, so only the check mark and the
        // hint change.
        if(!(recyclerView.getLayoutManager() instanceof GridLayoutManager)){
            return;
        }
        ((GridLayoutManager)recyclerView.getLayoutManager()).setSpanCount(fontColumns);

        if(null != toolsAdapter) {
            // Rebinds every cell after the span count changes.
            toolsAdapter.notifyDataSetChanged();
        }
    }

    public void showTip(){
        AppLogger.logError(StringDecoder.decode(""));
    }

    private void loadTools(){
        // Read on the executor thread; only setTools runs on the UI thread.
        final List<ToolsModel> tools = SettingsStore.getInstance().getToolsModels(getHostActivity());
        runOnUiThread(() -> {
            setTools(tools);
        });
    }

    public final void setTools(List<ToolsModel> tools) {
        // Null or empty lists are ignored, so an empty result keeps the old grid. Otherwise a
        // fixed tile built from a decoded name, icon and type is appended to the passed list,
        // unless the list already holds one equal to it under ToolsModel.equals.
        if (null != tools && !tools.isEmpty()) {
            ToolsModel toolsModel = new ToolsModel();
            toolsModel.setName(StringDecoder.decode(""));
            toolsModel.setIcon(StringDecoder.decode(""));
            toolsModel.setType(StringDecoder.decode(""));
            if(!tools.contains(toolsModel)) {
                tools.add(toolsModel);
            }

            // The adapter, layout manager and drag helper are created only once. The initial span
            // count comes from the saved grid size.
            if (null == toolsAdapter) {
                toolsAdapter = new ToolsAdapter(getHostActivity(), tools);
                toolsAdapter.setOnOnItemToolsClickListener(this);
                recyclerView.setAdapter(toolsAdapter);

                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), SettingsStore.getInstance().getGridSize());
                recyclerView.setLayoutManager(gridLayoutManager);

                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ToolsDragCallback(toolsAdapter));
                itemTouchHelper.attachToRecyclerView(recyclerView);
            } else {
                toolsAdapter.setNewInstance(tools);
            }
        }
    }

    /**
     * Supports dragging only. A move reorders the list, a drop onto one named tile removes the
     * dragged tool, and the temporary target tile exists only while a drag is active.
     */
    public class ToolsDragCallback extends ItemTouchHelper.Callback {
        public ToolsAdapter adapter;

        public ToolsDragCallback(ToolsAdapter toolsAdapter){
            this.adapter = toolsAdapter;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // 允许在四个方向上拖动
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // 不需要滑动效果
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            if(null == adapter){
                return false;
            }
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            // 确保位置有效
            if (fromPosition < 0 || fromPosition >= adapter.getItemCount() ||
                toPosition < 0 || toPosition >= adapter.getItemCount() ||
                fromPosition == toPosition) {
                // Out-of-range or same-slot moves return true without changing the data.
                return true;
            }

            // Two named tools cannot be dragged, and nothing can be dropped onto a third name.
            // Each of these cases returns true and changes nothing.
            ToolsModel selectedTool = adapter.getData().get(fromPosition);
            if(StringDecoder.decode("").equals(selectedTool.getName()) || StringDecoder.decode("").equals(selectedTool.getName()) ||
                    StringDecoder.decode("").equals(adapter.getData().get(toPosition).getName())){
                return true;
            }

            // Dropping onto this named tile removes the dragged tool if it is removable, saves the
            // list, and offers a Snackbar action that calls restoreTool. If the tool is not
            // removable, a message is shown and the whole list is redrawn.
            if(StringDecoder.decode("").equals(adapter.getData().get(toPosition).getName())){
                if(!selectedTool.isRemovable()) {
                    onMessage(StringDecoder.decode(""));
                    adapter.notifyDataSetChanged(); // 更新视图
                }else{
                    adapter.removeAt(fromPosition);
                    SettingsStore.getInstance().saveToolsModels(adapter.getData());

                    // 恢复工具的逻辑
                    Snackbar.make(ToolsFragment.this.recyclerView, StringDecoder.decode("") + selectedTool.getName(), Snackbar.LENGTH_LONG)
                            .setAction(StringDecoder.decode(""), view -> {
                                // 1. 重新添加工具
                                restoreTool(fromPosition, selectedTool, view);
                            })
                            .show();
                }
                return true;
            }

            // 执行移动操作
            adapter.getData().remove(fromPosition);
            // Removing and then inserting at toPosition shifts the items in between. For example,
            // moving index 1 to index 3 in [A,B,C,D] gives [A,C,D,B].
            adapter.getData().add(toPosition, selectedTool);

            adapter.notifyItemMoved(fromPosition, toPosition);
            // The list is saved on each onMove, which can fire several times during one drag.
            SettingsStore.getInstance().saveToolsModels(adapter.getData());

            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            // Undoes the 1.2 scale applied in onSelectedChanged.
            viewHolder.itemView.setScaleX(1.0f);
            viewHolder.itemView.setScaleY(1.0f);

            // When the drag ends, the temporary tile is found by name through equals, removed and
            // the list saved. The pos > 0 test leaves a matching tile at index 0 in place, and any
            // exception is swallowed.
            try {
                if(null != adapter) {
                    ToolsModel toolsModel = new ToolsModel();
                    toolsModel.setName(StringDecoder.decode(""));
                    int pos = adapter.getData().indexOf(toolsModel);
                    if(pos > 0){
                        adapter.removeAt(pos);
                        saveTools();
                    }
                }
            } catch (Throwable e) {

            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);

            // An idle state or a null holder skips the scaling and the tile insertion.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE || viewHolder == null) {
                return;
            }

            // 放大效果
            viewHolder.itemView.setScaleX(1.2f); // 放大到1.2倍
            viewHolder.itemView.setScaleY(1.2f);

            if(null != adapter) {
                // The temporary target tile is marked not removable and is appended once per drag;
                // the contains check relies on ToolsModel.equals.
                ToolsModel toolsModel = new ToolsModel();
                toolsModel.setName(StringDecoder.decode(""));
                toolsModel.setRemovable(false);
                toolsModel.setIcon(StringDecoder.decode(""));
                if(!adapter.getData().contains(toolsModel)) {
                    adapter.addData(toolsModel);
                }
            }
        }

        /**
         * Reinserts at itemCount − 1 whenever the adapter holds at least two items, and uses
         * fromPosition only when it holds zero or one. For example, with 8 items the tool goes to
         * index 7.
         */
        private void restoreTool(int fromPosition, ToolsModel selectedTool, View view){
            // 1. 重新添加工具
            int index = adapter.getItemCount() -1 > 0 ? adapter.getItemCount() -1 : fromPosition;

            adapter.addData(index, selectedTool);

            // 2. 延迟保存
            TaskExecutor.getInstance().postDelayed(1000, this::saveTools);
        }

        private void saveTools(){
            SettingsStore.getInstance().saveToolsModels(adapter.getData());
        }
    }

    @Override
    public void onClick(View view) {
        // With no break after the first case, a tap on the row flips the switch and then falls
        // into the switch case. So both paths call checkAndSync with the switch's new state.
        switch (view.getId()) {
            case R.id.lay_show_quick_poi: {
                quickPoiSwitch.setChecked(!quickPoiSwitch.isChecked());
            }
            case R.id.switch_quick_poi: {
                SyncStatusChecker checker = new SyncStatusChecker();
                checker.checkAndSync(this, quickPoiSwitch.isChecked());
                break;
            }
        }
    }
}
