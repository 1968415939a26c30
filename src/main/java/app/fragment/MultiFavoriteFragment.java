/*
 * Manages a screen of saved favorites grouped into directories, stored through MultiFavoriteDao.
 * Loading, sorting, clearing and searching run on TaskExecutor workers. Their results come back
 * through setFavoriteList or postSearchResults, which switch to the UI thread and bind either the
 * main list inside the swipe-refresh layout or the separate search list, and swap which of the two
 * is visible. The options menu drives select mode, batch delete, clear, sort order (saved in
 * SettingsStore) and import or export, which are checked against login and app state and then
 * passed to TrackFileImporter or FavoriteExporter. initView must run before startRefresh, and the
 * menu item fields are set only once onCreateOptionsMenu has run.
 */
package app.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;

import app.util.NavHelper;
import app.util.DialogUtils;
import app.util.StringUtils;
import app.util.AppUtils;
import app.util.AppLogger;
import app.util.PermissionUtils;
import app.util.TaskExecutor;

import app.sync.FavoriteExporter;
import app.sync.SettingsStore;
import app.sync.TrackFileImporter;

import app.codec.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapter.FavoriteAdapter2;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MultiFavoriteModel;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.ui.BaseScreenA;

import app.track2.BaseFragment;

import app.literals.AppState;

import app.dao.MultiFavoriteDao;

import app.model.FavoriteDirectory;

/**
 * 多目录收藏夹管理碎片。
 *
 * <p>功能：
 * <ul>
 *   <li>按目录分组展示收藏</li>
 *   <li>支持搜索、排序、多选删除</li>
 *   <li>导入/导出收藏</li>
 * </ul>
 */
public class MultiFavoriteFragment extends BaseFragment
        implements ExpandableListView.OnChildClickListener,
        AdapterView.OnItemLongClickListener,
        FavoriteAdapter2.OnSelectPoiListener,
        TextWatcher,
        TextView.OnEditorActionListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for the file picker started in openFilePicker; onActivityResult acts on a
     * result only when it carries this code.
     */
    private static final int REQ_PICK_FILE = 222;

    /**
     * The view fields are assigned in initView; the menu item fields below stay null until
     * onCreateOptionsMenu runs, and setSelectMode and setSortMode use them without null checks.
     */
    public TextInputLayout keywordLayout;
    public ExpandableListView favoriteList, searchList;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Backs favoriteList; created on the first applyFavoriteAdapter call and reused afterwards, so
     * it is null until the first load has been posted to the UI thread.
     */
    public FavoriteAdapter2 favoriteAdapter;
    /**
     * Backs searchList; created lazily by showSearchResults in the same way as favoriteAdapter.
     */
    public FavoriteAdapter2 searchAdapter;

    /**
     * Created lazily by startRefresh or performSearch with the host context; every reload and
     * search goes through this one instance.
     */
    public MultiFavoriteDao favoriteManager;

    public MenuItem deleteItem, selectItem, selectAllItem,
            sortTimeUpItem, sortTimeDownItem,
            sortNameUpItem, sortNameDownItem,
            sortDistanceUpItem, sortDistanceDownItem;

    /**
     * Binds views from the inflated layout and registers this fragment as every listener.
     * Long-press is wired only on the main list, so the search list has no select or delete
     * gesture.
     */
    @Override
    public void initView(View view) {
        keywordLayout = findView(view, R.id.text_input_keyword);
        favoriteList = findView(view, R.id.list_favorite);
        searchList = findView(view, R.id.list_favorite_search);
        refreshLayout = findView(view, R.id.lay_refresh);

        // 列表点击事件
        favoriteList.setOnChildClickListener(this);
        favoriteList.setOnItemLongClickListener(this);
        searchList.setOnChildClickListener(this);

        // 搜索框
        keywordLayout.getEditText().addTextChangedListener(this);
        keywordLayout.getEditText().setOnEditorActionListener(this);

        // 下拉刷新
        refreshLayout.setOnRefreshListener(this);
    }

    /** 执行搜索 */
    public final void performSearch() {
        // The keyword is trimmed, so input made only of spaces counts as empty and restores the
        // main list instead of searching.
        String keyword = keywordLayout.getEditText().getText().toString().trim();
        if (StringUtils.isNullOrEmpty(keyword)) {
            searchList.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Created here as well as in startRefresh, because a search can start before any refresh
        // has created the DAO.
        if (this.favoriteManager == null) {
            this.favoriteManager = new MultiFavoriteDao(getHostContext());
        }
        // The query runs off the UI thread; searchFavorites posts its result back through
        // postSearchResults. Each call starts a new task, and a task that finishes later can
        // overwrite the result of a newer one.
        TaskExecutor.getInstance().execute(() -> searchFavorites(keyword));
    }

    @Override
    public void onGoHere(MultiFavoriteModel model) {
        // Converts the favorite to a POI and routes to it from the current location.
        navigateToPoi(model.toPoi());
    }

    @Override
    public void onShare(MultiFavoriteModel model) {
    }

    /**
     * 导航开始
     */
    public void navigateToPoi(MyPoiModel poi) {
        // Routing needs a starting point. With no known current location, a message is shown and
        // no route is opened.
        if (AppState.getCurrentLocation() == null) {
            onMessage(StringDecoder.decode(""));
            return;
        }
        NavHelper.openRoute(getHostContext(), AppState.getCurrentLocation(), poi);
    }

    /**
     * 设置多选模式
     */
    public void setSelectMode(boolean selectMode) {
        // Does nothing until the first load has created the adapter. The delete and select-all
        // items are shown only while select mode is on.
        if (this.favoriteAdapter == null) return;
        this.favoriteAdapter.setSelectMode(selectMode);
        if (selectMode) {
            // The title of selectItem also stores the mode: the action_select branch of
            // onOptionsItemSelected compares this title against a fixed string to decide which
            // mode to enter next.
            this.selectItem.setTitle(StringDecoder.decode(""));
            this.deleteItem.setVisible(true);
            this.selectAllItem.setVisible(true);
        } else {
            this.selectItem.setTitle(StringDecoder.decode(""));
            this.deleteItem.setVisible(false);
            this.selectAllItem.setVisible(false);
        }
    }

    /** 设置排序模式 */
    public void setSortMode(int mode) {
        // Unchecks all six sort items first, so exactly one is left checked after the branch
        // below.
        sortTimeUpItem.setChecked(false);
        sortTimeDownItem.setChecked(false);
        sortNameUpItem.setChecked(false);
        sortNameDownItem.setChecked(false);
        sortDistanceUpItem.setChecked(false);
        sortDistanceDownItem.setChecked(false);

        // Mode codes: 0 time ascending, 1 time descending, 2 name ascending, 3 name descending, 4
        // distance ascending, 5 distance descending. Any other value falls through to the
        // time-ascending item; for example, mode 9 checks sortTimeUpItem but 9 is still saved.
        if (mode == 1) {
            sortTimeDownItem.setChecked(true);
        } else if (mode == 2) {
            sortNameUpItem.setChecked(true);
        } else if (mode == 3) {
            sortNameDownItem.setChecked(true);
        } else if (mode == 4) {
            sortDistanceUpItem.setChecked(true);
        } else if (mode == 5) {
            sortDistanceDownItem.setChecked(true);
        } else {
            sortTimeUpItem.setChecked(true);
        }
        // The index is saved before the reload task is queued. The reload calls groupByDirectory
        // without passing the mode.
        SettingsStore.getInstance().saveOptionalIndex(mode);
        TaskExecutor.getInstance().execute(this::reloadAfterSort);
    }

    @Override
    public void onRefresh() {
        // Called both by the swipe gesture and by startRefresh. The grouped reload runs on a
        // worker, and applyFavoriteAdapter stops the spinner when it finishes.
        TaskExecutor.getInstance().execute(this::reloadAfterRefresh);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Starts a search on the keyboard search action or on an Enter key event. event is null
        // for plain IME actions, so it is checked before being read.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            performSearch();
            // Returning true consumes the action, so the editor does not handle the Enter key
            // again.
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so typing starts a background search on each change. Clearing the
        // field shows the main list again without querying.
        String keyword = keywordLayout.getEditText().getText().toString().trim();
        if (keyword.length() == 0) {
            searchList.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            performSearch();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Returning true even when nothing is ready still consumes the long-press, so no click
        // follows it.
        if (this.favoriteList == null || this.favoriteAdapter == null) return true;

        // The first long-press only switches on select mode. Once select mode is on, a long-press
        // offers to delete that single child.
        if (this.favoriteAdapter.isSelectMode()) {
            // position is a flat list index; it is converted to a packed group/child position to
            // address the adapter's nested lists.
            long packedPos = favoriteList.getExpandableListPosition(position);
            final int groupPos = ExpandableListView.getPackedPositionGroup(packedPos);
            final int childPos = ExpandableListView.getPackedPositionChild(packedPos);

            // A long-press on a group header gives child -1, and out-of-range indexes are
            // rejected, so in those cases no dialog is shown.
            if (groupPos != -1 && groupPos < favoriteAdapter.getGroupCount()
                    && childPos != -1 && childPos < favoriteAdapter.getChildrenCount(groupPos)) {
                showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""),
                        (dialog, which) -> removeFavoriteChild(groupPos, childPos, dialog, which),
                        (dialog, which) -> onFavoriteCancel(dialog, which));
            }
        } else {
            setSelectMode(true);
        }
        return true;
    }

    /**
     * Runs on the UI thread from the dialog callback. The indexes are the ones captured at
     * long-press time, and the item is removed from both the DAO and the adapter's in-memory
     * group, so no reload is needed.
     */
    private void removeFavoriteChild(int groupPos, int childPos, DialogInterface dialog, int which) {
        MultiFavoriteModel favoriteModel =
                favoriteAdapter.getGroups().get(groupPos).getItems().get(childPos);
        if (favoriteManager != null && favoriteModel != null) {
            favoriteManager.delete(favoriteModel);
            favoriteAdapter.getGroups().get(groupPos).getItems().remove(favoriteModel);
            favoriteAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Batch delete uses the models the adapter reports as selected. An empty selection shows a
        // message and returns false without opening a dialog.
        if (R.id.action_delete == id) {
            if (this.favoriteAdapter == null) return false;
            final List<MultiFavoriteModel> selected = this.favoriteAdapter.getSelectedModels();
            if (selected == null || selected.isEmpty()) {
                onMessage(StringDecoder.decode(""));
                return false;
            }

            // The confirmation text is built around the number of selected items, for example two
            // fixed strings with 3 between them.
            showAlertDialog(null,
                    StringDecoder.decode("")
                            + selected.size()
                            + StringDecoder.decode(""),
                    (dialog, which) -> deleteFavorites(selected, dialog, which),
                    (dialog, which) -> onDeleteCancel(dialog, which));

        } else if (R.id.action_select == id) {
            // The new mode comes from the current title of selectItem, which setSelectMode sets;
            // no separate boolean tracks the mode.
            boolean selectMode = StringDecoder.decode("").equals(
                    selectItem.getTitle().toString());
            this.setSelectMode(selectMode);

        } else if (R.id.action_select_all == id) {
            if (this.favoriteAdapter == null) return false;
            this.favoriteAdapter.toggleSelectAll();

        } else if (R.id.action_map == id) {
            Bundle bundle = new Bundle();
            // Passes the integer 35 to BaseScreenA under a fixed key.
            bundle.putInt(StringDecoder.decode(""), 35);
            openActivity(BaseScreenA.class, bundle);

        } else if (R.id.action_import_multi == id) {
            // Import goes ahead only if a user is logged in, VIP is active, the app check passes
            // and the map SDK is ready. The storage permission is then requested, and the picker
            // dialog opens in the permission callback. If any check fails, the dialog's positive
            // button opens the login screen.
            if (AppState.getUser() != null && AppUtils.isVipActive()
                    && AppUtils.isLegitimateApp(getHostContext())
                    && AppUtils.isMapSdkReady(getHostContext())) {
                PermissionUtils.requestStorage(getHostContext(), this::startImportPicker);
            } else {
                showAlertDialog(null,
                        StringDecoder.decode(""),
                        (dialog, which) -> importAllFavorites(dialog, which),
                        (dialog, which) -> onImportCancel(dialog, which));
            }

        } else if (R.id.action_export == id) {
            // Export is gated by the same four checks as import. On success it asks for storage
            // permission before showing the export format menu.
            if (AppState.getUser() != null && AppUtils.isVipActive()
                    && AppUtils.isLegitimateApp(getHostContext())
                    && AppUtils.isMapSdkReady(getHostContext())) {
                PermissionUtils.requestStorage(getHostContext(), this::showExportMenu);
            } else {
                showAlertDialog(null,
                        StringDecoder.decode(""),
                        (dialog, which) -> exportAllFavorites(dialog, which),
                        (dialog, which) -> onExportCancel(dialog, which));
            }

        } else if (R.id.action_clear == id) {
            // Clearing asks for confirmation first; confirmClear performs the deletion on a worker
            // thread.
            showAlertDialog(null,
                    StringDecoder.decode(""),
                    (dialog, which) -> confirmClear(dialog, which),
                    (dialog, which) -> onClearCancel(dialog, which));

        } else if (R.id.action_time_up == id) {
            // Each sort item maps to one mode code; setSortMode updates the check marks, saves the
            // code and reloads.
            setSortMode(0);

        } else if (R.id.action_time_down == id) {
            setSortMode(1);

        } else if (R.id.action_name_up == id) {
            setSortMode(2);

        } else if (R.id.action_name_down == id) {
            setSortMode(3);

        } else if (R.id.action_distance_up == id) {
            setSortMode(4);

        } else if (R.id.action_distance_down == id) {
            setSortMode(5);
        }

        // Every branch that does not return early falls through to the base handler's result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // 如果是收藏夹点击
        if (parent.getId() == R.id.list_favorite) {
            if (this.favoriteAdapter == null) return false;
            // In select mode a tap toggles the child's selected flag, which getSelectedModels
            // reads later for batch delete.
            if (this.favoriteAdapter.isSelectMode()) {
                MultiFavoriteModel favorite = (MultiFavoriteModel)
                        this.favoriteAdapter.getChild(groupPosition, childPosition);
                boolean isSelected = !favorite.isSelected();
                favorite.setSelected(isSelected);
                this.favoriteAdapter.notifyDataSetChanged();
            } else {
                final MultiFavoriteModel favorite = (MultiFavoriteModel)
                        this.favoriteAdapter.getChild(groupPosition, childPosition);
                // A favorite with no name, or with a latitude or longitude of exactly 0.0, is
                // treated as unusable and opens no dialog.
                if (StringUtils.isNullOrEmpty(favorite.getName())
                        || 0.0 == favorite.getLatitude()
                        || 0.0 == favorite.getLongitude()) {
                    return false;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getHostContext());
                builder.setTitle(favorite.getName());
                // The message lists address, info and the coordinates on separate lines, with a
                // fixed separator between latitude and longitude.
                builder.setMessage(favorite.getAddress() + "\n" + favorite.getInfo()
                        + "\n" + favorite.getLatitude() + StringDecoder.decode("") + favorite.getLongitude() + "\n");
                // Positive routes from the current location to the favorite, negative routes from
                // the favorite to the current location, and neutral shares it.
                builder.setPositiveButton(StringDecoder.decode(""),
                        (dialog, which) -> routeToFavorite(favorite, dialog, which));
                builder.setNegativeButton(StringDecoder.decode(""),
                        (dialog, which) -> routeFromFavorite(favorite, dialog, which));
                builder.setNeutralButton(StringDecoder.decode(""),
                        (dialog, which) -> showFavoriteDetail(favorite, dialog, which));
                DialogUtils.showDialogSafely(builder.create());
            }
        }

        // 如果是搜索结果点击
        else if (parent.getId() == R.id.list_favorite_search) {
            // Search results open the same three-button dialog, but without the name and
            // coordinate check used for the main list.
            if (this.searchAdapter == null) return false;
            final MultiFavoriteModel favorite = (MultiFavoriteModel)
                    this.searchAdapter.getChild(groupPosition, childPosition);
            AlertDialog.Builder builder = new AlertDialog.Builder(getHostContext());
            builder.setTitle(favorite.getName());
            builder.setMessage(favorite.getAddress() + "\n" + favorite.getInfo()
                    + "\n" + favorite.getLatitude() + StringDecoder.decode("") + favorite.getLongitude() + "\n");
            builder.setPositiveButton(StringDecoder.decode(""),
                    (dialog, which) -> routeToSearchResult(favorite, dialog, which));
            builder.setNegativeButton(StringDecoder.decode(""),
                    (dialog, which) -> routeFromSearchResult(favorite, dialog, which));
            builder.setNeutralButton(StringDecoder.decode(""),
                    (dialog, which) -> showSearchResultDetail(favorite, dialog, which));
            DialogUtils.showDialogSafely(builder.create());
        }
        // Every path returns false, so the tap is never reported as consumed to the list.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Keeps references to the menu items so that setSelectMode and setSortMode can change
        // their titles, visibility and check marks later.
        inflater.inflate(R.menu.favorite_multi_manager, menu);
        this.deleteItem = menu.findItem(R.id.action_delete);
        this.selectItem = menu.findItem(R.id.action_select);
        this.selectAllItem = menu.findItem(R.id.action_select_all);
        this.sortTimeUpItem = menu.findItem(R.id.action_time_up);
        this.sortTimeDownItem = menu.findItem(R.id.action_time_down);
        this.sortNameUpItem = menu.findItem(R.id.action_name_up);
        this.sortNameDownItem = menu.findItem(R.id.action_name_down);
        this.sortDistanceUpItem = menu.findItem(R.id.action_distance_up);
        this.sortDistanceDownItem = menu.findItem(R.id.action_distance_down);

        // 7.0 以下隐藏按名称排序
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            this.sortNameUpItem.setVisible(false);
            this.sortNameDownItem.setVisible(false);
        }

        // Restores the check mark from the stored mode, using the same code mapping as
        // setSortMode, with unknown values shown as time ascending.
        int currentMode = SettingsStore.getInstance().getMode();
        if (currentMode == 1) {
            this.sortTimeDownItem.setChecked(true);
        } else if (currentMode == 2) {
            this.sortNameUpItem.setChecked(true);
        } else if (currentMode == 3) {
            this.sortNameDownItem.setChecked(true);
        } else if (currentMode == 4) {
            this.sortDistanceUpItem.setChecked(true);
        } else if (currentMode == 5) {
            this.sortDistanceDownItem.setChecked(true);
        } else {
            this.sortTimeUpItem.setChecked(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Enables the options menu so that onCreateOptionsMenu is called for this fragment.
        this.setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_multi_favorite_manager,
                container, false);
        // initView must come before startRefresh, which uses refreshLayout.
        initView(view);
        startRefresh();
        return view;
    }

    public final void startRefresh() {
        // Creates the DAO if needed, shows the refresh spinner and starts the same background
        // reload as a swipe.
        if (this.favoriteManager == null) {
            this.favoriteManager = new MultiFavoriteDao(getHostContext());
        }
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    private void confirmClear(DialogInterface dialog, int which) {
        // Clearing is skipped if the DAO has not been created yet.
        if (favoriteManager != null) {
            TaskExecutor.getInstance().execute(this::clearFavorites);
        }
    }

    /**
     * Runs on a worker. It clears the store and then posts null as the new list for
     * applyFavoriteAdapter.
     */
    private void clearFavorites() {
        favoriteManager.clear();
        onMessage(StringDecoder.decode(""));
        setFavoriteList(null);
    }

    public final void showImportDialog() {
        // A single-button dialog whose positive action opens the system file picker; no negative
        // action is set.
        showAlertDialog(null,
                StringDecoder.decode(""),
                this::openFilePicker,
                null);
    }

    private void openFilePicker(DialogInterface dialog, int which) {
        // The action, MIME type and category all come from encoded strings; the MIME type is
        // looked up from a file extension.
        Intent intent = new Intent(StringDecoder.decode(""));
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String extension = mime.getMimeTypeFromExtension(StringDecoder.decode(""));
        intent.setType(extension);
        intent.addCategory(StringDecoder.decode(""));
        // A device with no activity to handle the intent throws ActivityNotFoundException; it is
        // logged and a message is shown instead of crashing.
        try {
            startActivityForResult(intent, REQ_PICK_FILE);
        } catch (ActivityNotFoundException e) {
            AppLogger.printError(e);
            onMessage(StringDecoder.decode(""));
        }
    }

    private void startImportPicker() {
        showImportDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is used only for this request code, a RESULT_OK result and a non-null URI; all
        // other results go straight to the base class.
        if (requestCode == REQ_PICK_FILE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            try {
                // From KitKat on, the URI is resolved with getFilePathFromUri; older versions use
                // getUriDisplayPath.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String pickerPath = AppUtils.getFilePathFromUri(getHostContext(), data.getData());
                    showImportFormatDialog(new File(pickerPath));
                } else {
                    String realPath = AppUtils.getUriDisplayPath(getHostContext(), data.getData());
                    showImportFormatDialog(new File(realPath));
                }
            } catch (Exception e) {
                AppLogger.printError(e);
                onMessage(StringDecoder.decode(""));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 显示导入选项对话框 */
    public final void showImportFormatDialog(File file) {
        // Both branches build three options. The chosen index is what importFileByChoice passes
        // on.
        CharSequence[] options;
        if (!AppUtils.isVipActive()) {
            options = new CharSequence[]{StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode("")};
        } else {
            options = new CharSequence[]{StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode("")};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostContext());
        builder.setTitle(StringDecoder.decode(""));
        builder.setItems(options, (dialog, which) ->
                importFileByChoice(file, dialog, which));
        DialogUtils.showDialogSafely(builder.create());
    }

    /** 根据选择导入文件 */
    private void importFileByChoice(File file, DialogInterface dialog, int which) {
        // The option index, the file and this fragment are passed to a new TrackFileImporter for
        // each import.
        new TrackFileImporter().checkServerAndImport(which, file, this);
    }

    private void importAllFavorites(DialogInterface dialog, int which) {
        // Positive action of the dialog shown when the import checks fail: it opens the login
        // screen.
        NavHelper.openLogin(getHostContext(), null);
    }

    private void showExportMenu() {
        // Three export options; the tapped index goes to FavoriteExporter.checkAndExport.
        CharSequence[] options = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostContext());
        builder.setTitle(StringDecoder.decode(""));
        builder.setItems(options, (dialog, which) ->
                exportByChoice(dialog, which));
        DialogUtils.showDialogSafely(builder.create());
    }

    private void exportByChoice(DialogInterface dialog, int which) {
        new FavoriteExporter().checkAndExport(which, this);
    }

    /**
     * Positive action of the dialog shown when the export checks fail: it opens the login screen.
     */
    private void exportAllFavorites(DialogInterface dialog, int which) {
        NavHelper.openLogin(getHostContext(), null);
    }

    /**
     * The deletion itself runs on the UI thread in the dialog callback. Only the reload afterwards
     * is sent to a worker, and it rebuilds the groups from the store.
     */
    private void deleteFavorites(List<MultiFavoriteModel> selected, DialogInterface dialog, int which) {
        if (favoriteManager != null) {
            favoriteManager.deleteAll(selected);
            onMessage(StringDecoder.decode(""));
            TaskExecutor.getInstance().execute(this::reloadFavoriteList);
        }
    }

    /**
     * The cancel handlers do nothing; they give each confirmation dialog a negative button that
     * only closes it.
     */
    public static void onDeleteCancel(DialogInterface d, int which) {
    }

    public static void onImportCancel(DialogInterface d, int which) {
    }

    public static void onExportCancel(DialogInterface d, int which) {
    }

    public static void onClearCancel(DialogInterface d, int which) {
    }

    public static void onFavoriteCancel(DialogInterface d, int which) {
    }

    /**
     * The three reload methods are identical: each rebuilds the grouped directories on the calling
     * worker thread and posts the result to the UI.
     */
    private void reloadFavoriteList() {
        setFavoriteList(favoriteManager.groupByDirectory());
    }

    private void reloadAfterRefresh() {
        setFavoriteList(favoriteManager.groupByDirectory());
    }

    private void reloadAfterSort() {
        setFavoriteList(favoriteManager.groupByDirectory());
    }

    /**
     * Runs on a worker. No results, or null, posts an empty list, which still shows the search
     * list with nothing in it. Otherwise all matches are wrapped in one directory.
     */
    private void searchFavorites(String keyword) {
        List<MultiFavoriteModel> searchResults = favoriteManager.search(keyword);
        if (searchResults == null || searchResults.isEmpty()) {
            postSearchResults(new ArrayList<>());
            return;
        }
        FavoriteDirectory folder = new FavoriteDirectory(StringDecoder.decode(""));
        folder.setItems(searchResults);
        List<FavoriteDirectory> folders = new ArrayList<>();
        folders.add(folder);
        postSearchResults(folders);
    }

    private void routeToFavorite(MultiFavoriteModel favorite, DialogInterface dialog, int which) {
        // Route from the current location to the favorite.
        NavHelper.openRoute(getHostContext(), AppState.getCurrentLocation(), favorite.toPoi());
    }

    private void routeFromFavorite(MultiFavoriteModel favorite, DialogInterface dialog, int which) {
        // Reverse route, from the favorite to the current location.
        NavHelper.openRoute(getHostContext(), favorite.toPoi(), AppState.getCurrentLocation());
    }

    private void showFavoriteDetail(MultiFavoriteModel favorite, DialogInterface dialog, int which) {
        // Despite its name, this shares the favorite as a POI through NavHelper.sharePoi.
        NavHelper.sharePoi(getHostContext(), favorite.toPoi());
    }

    private void routeFromSearchResult(MultiFavoriteModel favorite, DialogInterface dialog, int which) {
        NavHelper.openRoute(getHostContext(), favorite.toPoi(), AppState.getCurrentLocation());
    }

    private void showSearchResultDetail(MultiFavoriteModel favorite, DialogInterface dialog, int which) {
        NavHelper.sharePoi(getHostContext(), favorite.toPoi());
    }

    private void routeToSearchResult(MultiFavoriteModel favorite, DialogInterface dialog, int which) {
        NavHelper.openRoute(getHostContext(), AppState.getCurrentLocation(), favorite.toPoi());
    }

    /**
     * Must run on the UI thread, which setFavoriteList ensures. The adapter is built once with the
     * listener attached; later calls replace its data and notify it.
     */
    private void applyFavoriteAdapter(List<FavoriteDirectory> result) {
        if (this.favoriteAdapter == null) {
            this.favoriteAdapter = new FavoriteAdapter2(getHostContext(), result,
                    true);
            this.favoriteAdapter.setOnSelectPoiListener(this);
            this.favoriteList.setAdapter(this.favoriteAdapter);
        } else {
            this.favoriteAdapter.setData(result, true);
            this.favoriteAdapter.notifyDataSetChanged();
        }

        // If no group is expanded, the last one is opened; for example, with 3 groups and none
        // open, group 2 is expanded. Groups that are already open are left as they are.
        boolean isAnyGroupExpanded = false;
        for (int i = 0; i < this.favoriteAdapter.getGroupCount(); i++) {
            if (this.favoriteList.isGroupExpanded(i)) {
                isAnyGroupExpanded = true;
                break;
            }
        }
        if (!isAnyGroupExpanded && this.favoriteAdapter.getGroupCount() > 0) {
            this.favoriteList.expandGroup(this.favoriteAdapter.getGroupCount() - 1);
        }

        // A finished load brings the main list back into view, stops the spinner and hides any
        // progress dialog.
        if (this.refreshLayout.getVisibility() != View.VISIBLE) {
            this.refreshLayout.setVisibility(View.VISIBLE);
        }
        this.refreshLayout.setRefreshing(false);
        this.hideProgress();
    }

    /**
     * Same create-or-update pattern as applyFavoriteAdapter, but for the search list. With an
     * empty result there is no group to expand.
     */
    private void showSearchResults(List<FavoriteDirectory> result) {
        if (this.searchAdapter == null) {
            this.searchAdapter = new FavoriteAdapter2(getHostContext(), result,
                    true);
            this.searchAdapter.setOnSelectPoiListener(this);
            this.searchList.setAdapter(this.searchAdapter);
        } else {
            this.searchAdapter.setData(result, true);
            this.searchAdapter.notifyDataSetChanged();
        }

        boolean isExpanded = false;
        for (int i = 0; i < this.searchAdapter.getGroupCount(); i++) {
            if (this.searchList.isGroupExpanded(i)) {
                isExpanded = true;
                break;
            }
        }
        if (!isExpanded && this.searchAdapter.getGroupCount() > 0) {
            this.searchList.expandGroup(this.searchAdapter.getGroupCount() - 1);
        }

        if (this.refreshLayout.isRefreshing()) {
            this.refreshLayout.setRefreshing(false);
        }
        // Shows the search list and hides the main list. afterTextChanged or performSearch with an
        // empty keyword reverses this.
        this.searchList.setVisibility(View.VISIBLE);
        this.refreshLayout.setVisibility(View.GONE);
        this.hideProgress();
    }

    /**
     * Workers call this to pass search results; the binding is moved to the UI thread.
     */
    public final void postSearchResults(List<FavoriteDirectory> result) {
        runOnUi(() -> showSearchResults(result));
    }

    /**
     * Workers call this to pass the grouped favorites; the binding is moved to the UI thread.
     */
    public void setFavoriteList(List<FavoriteDirectory> result) {
        runOnUi(() -> applyFavoriteAdapter(result));
    }

    /**
     * Binds an empty list, unlike clearFavorites, which binds null.
     */
    public void clearList() {
        setFavoriteList(new ArrayList<>());
    }

    public void setGroups(List<FavoriteDirectory> groups) {
        setFavoriteList(groups);
    }

    /**
     * Shows the progress dialog and then sets its message to a count such as 3/10; the null check
     * covers the case where no dialog exists when the UI task runs.
     */
    public void showProgress(int done, int total) {
        showProgress();
        runOnUiThread(() -> {
            if (null != progressDialog) {
                progressDialog.setMessage(done + "/" + total);
            }
        });
    }
}
