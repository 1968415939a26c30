/*
 * Lists saved location reminders and controls the background RemindLocationServices from a toolbar
 * switch, per-item switches and add/edit screens. Reading goes from loadData on a TaskExecutor
 * thread through loadRemindList and showList to setupList on the main thread, which creates or
 * refills remindAdapter. Adding and editing both open LocationPickerActivity with request 1111;
 * the result's type extra is NEW_ITEM_ID for an add, or a 1-based list position for an edit. The
 * service is started (as a foreground service on Android O and later) when a reminder is switched
 * on. It is sent a bundle with a boolean flag when no open reminder remains.
 */
package app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.RemindAdapter;
import app.dao.RemindLocationDao;
import app.speech.NaviVoicePlayer;
import app.sync.RouteAuthorizer;
import app.sync.SettingsStore;
import app.track2.BaseFragment;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.JsonUtils;
import app.util.NavHelper;
import app.util.PermissionUtils;
import app.util.TaskExecutor;
import app.util.ThemeManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.model.RemindLocationModel;
import me.taldano.bmap.services.RemindLocationServices;
import me.taldano.bmap.ui.ContainerActivity;
import me.taldano.bmap.ui.LocationPickerActivity;

import org.jetbrains.annotations.NotNull;

public class RemindLocationFragment extends BaseFragment  {
    /**
     * Sent as the type extra when adding. In onActivityResult this value marks an add, while any
     * other positive value is an edit position plus one.
     */
    public static final int NEW_ITEM_ID = 816829;

    /**
     * 下拉刷新
     */
    public SwipeRefreshLayout refreshLayout;

    /**
     * 列表
     */
    public RecyclerView recyclerView;
    /**
     * 适配器
     */
    public RemindAdapter remindAdapter;
    /**
     * 开关
     */
    public SwitchCompat switchView;
    /**
     * 对话框
     */
    public AlertDialog dialog;

    @Override
    public void initView(View inflate) {
        refreshLayout = findView(inflate, R.id.lay_refresh);
        recyclerView = findView(inflate,R.id.recycler_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        refreshLayout.setColorSchemeColors(ThemeManager.getAccentColor(getHostActivity()));
        // Pull-to-refresh reloads the full list from the DAO; setupList turns the spinner off when
        // the data arrives.
        refreshLayout.setOnRefreshListener(this::loadData);

        findView(inflate,R.id.btn_add).setOnClickListener(this::onAddClick);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull @NotNull Menu menu, @NonNull @NotNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.remind_location, menu);
        MenuItem item = menu.findItem(R.id.action_open);
        // The switch is the menu item's action view and may be absent, hence the null check; its
        // initial state mirrors whether the service is running, not the stored open flags.
        switchView = (SwitchCompat) item.getActionView();
        if (switchView != null) {
            switchView.setChecked(AppUtils.isServiceRunning(getHostActivity(), RemindLocationServices.class.getName()));
            switchView.setOnClickListener(this::onSwitchToggled);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be called so the fragment's onCreateOptionsMenu and onOptionsItemSelected are
        // invoked.
        setHasOptionsMenu(true);//加载菜单
        return inflater.inflate(R.layout.fragment_remind_location, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull @NotNull MenuItem item) {
        if(item.getItemId()==R.id.action_clear){
            showAlertDialog(null, StringDecoder.decode(""), this::onClearAllConfirmed, RemindLocationFragment::onClearCancelled);
        }else if(item.getItemId() == R.id.action_setting){
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode(""), 63);
            openActivity(ContainerActivity.class,bundle);
        }
        // Always falls through to super, so handled items still return the base class's result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must precede loadData because setupList uses refreshLayout and recyclerView;
        // showRemindDialog runs last and depends only on the arguments.
        initView(view);
        loadData();
        showRemindDialog();
    }

    public void showClearDialog(){
        // On confirm, opens the main screen through NavHelper with a null type; cancel does
        // nothing.
        showAlertDialog(null, StringDecoder.decode(""), this::onLocationSettingsConfirmed, RemindLocationFragment::onLocationSettingsCancelled);
    }

    public final void loadData(){
        TaskExecutor.getInstance().execute(this::loadRemindList);
    }
    /**
     * 显示对话框
     */
    public final void showRemindDialog() {
        // Arguments pick the dialog: a true boolean flag shows a plain message; otherwise a
        // parcelable reminder shows a message that includes its name and has one button that goes
        // to onEnableConfirmed.
        if(getArguments()!=null) {
            if (getArguments().getBoolean(StringDecoder.decode(""), false)) {
                showAlertDialog(null, StringDecoder.decode(""), RemindLocationFragment::onReminderDismissed, null);
            } else if (getArguments().getParcelable(StringDecoder.decode("")) != null) {
                RemindLocationModel model = getArguments().getParcelable(StringDecoder.decode(""));
                AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
                builder.setMessage(StringDecoder.decode("") + model.getName() + StringDecoder.decode(""));
                builder.setPositiveButton(StringDecoder.decode(""), this::onEnableConfirmed);
                dialog = builder.show();
                // 5 * 1000L schedules dismissDialog 5000 ms later, which closes the dialog only if
                // it is still showing and the activity is not finishing.
                TaskExecutor.getInstance().runDelayed(5 * 1000L, this::dismissDialog);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on result code 1111 with a non-null POI extra; any other result, including a
        // cancel, changes nothing.
        if (1111 == resultCode && null != data && data.getExtras() != null && data.getExtras().getParcelable(StringDecoder.decode("")) != null) {
            MyPoiModel poiModel = data.getExtras().getParcelable(StringDecoder.decode(""));
            // A missing type defaults to NEW_ITEM_ID, so such a result is treated as an add.
            int type = data.getExtras().getInt(StringDecoder.decode(""), NEW_ITEM_ID);
            // The POI's toString() output is parsed as JSON into a reminder; if parsing yields
            // null the result is dropped.
            RemindLocationModel model = JsonUtils.fromJson(poiModel.toString(), RemindLocationModel.class);
            if(model==null)
                return;
            if (type == NEW_ITEM_ID) {
                // New reminders are saved enabled with a range of 500. Because of that, the isOpen
                // check below is always true for an add.
                model.setOpen(true);
                model.setRange(500);
                new RemindLocationDao(getHostActivity()).insert3(model);
                // Before the first load finishes there is no adapter, so a full reload shows the
                // new row instead.
                if (remindAdapter != null) {
                    remindAdapter.addData(model);
                } else {
                    loadData();
                }
                if (model.isOpen() && !AppUtils.isServiceRunning(getHostActivity(), RemindLocationServices.class.getName())) {
                    // When SettingsStore's isTerrain() is false, a message is shown and the
                    // service is not started; otherwise it starts only after the location
                    // permission callback.
                    if(!SettingsStore.getInstance().isTerrain()){
                        onMessage(StringDecoder.decode(""));
                        return;
                    }
                    PermissionUtils.requestLocationPermission(getHostActivity(), this::startRemindService);
                }
            } else if (type > 0) {
                if (remindAdapter != null) {
                    // type 3 maps to index 2. Copying the existing item's id onto the parsed model
                    // makes update3 target the same stored row.
                    model.setId(remindAdapter.getItem(type - 1).getId());
                    remindAdapter.setData(type - 1, model);
                    new RemindLocationDao(getHostActivity()).update3(model);
                } else {
                    loadData();
                }
            }
        }
    }

    /**
     * 加载本地数据
     */
    private void loadRemindList() {
        // Runs on the TaskExecutor thread, so the DAO query stays off the main thread; showList
        // hands the result back.
        List<RemindLocationModel> items = new RemindLocationDao(getHostActivity()).queryAll();
        showList(items);
    }

    /**
     * 显示项目
     * @param items 项目
     */
    public final void showList(List<RemindLocationModel> items) {
        runOnMainThread(() -> setupList(items));
    }

    public static void onClearCancelled(DialogInterface dialog, int which) {
    }

    private void onClearAllConfirmed(DialogInterface dialog, int which) {
        // After clearing storage and reloading the empty list, the service is sent the boolean
        // flag as an extra through startService.
        new RemindLocationDao(getHostActivity()).clear();
        loadData();
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringDecoder.decode(""), true);
        Intent service = new Intent(getHostActivity(), RemindLocationServices.class);
        service.putExtras(bundle);
        getHostActivity().startService(service);
    }

    public static void onReminderDismissed(DialogInterface dialog, int which) {
    }

    private void onEnableConfirmed(DialogInterface dialog, int which) {
        // The flag is sent only if the service is already running, so no service is started here;
        // voice playback is stopped either way.
        if (AppUtils.isServiceRunning(getHostActivity(), RemindLocationServices.class.getName())) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(StringDecoder.decode(""), true);
            Intent service = new Intent(getHostActivity(), RemindLocationServices.class);
            service.putExtras(bundle);
            getHostActivity().startService(service);
        }
        //停止语音
        NaviVoicePlayer.getInstance().stopAndClear();
    }

    public static void onLocationSettingsCancelled(DialogInterface dialog, int which) {
        //do nothing
    }

    private void onLocationSettingsConfirmed(DialogInterface dialog, int which) {
        NavHelper.openMainWithType(getHostActivity(), null);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing() && !getHostActivity().isFinishing()) {
            dialog.dismiss();
        }
    }

    private void onSwitchToggled(View v) {
        // Every loaded reminder takes the switch's state and the whole list is saved in one
        // updateList call before deciding whether to start or stop the service.
        if (remindAdapter != null && remindAdapter.getData() != null) {
            for (RemindLocationModel locationModel : remindAdapter.getData()) {
                locationModel.setOpen(switchView.isChecked());
            }
            new RemindLocationDao(getHostActivity()).updateList(remindAdapter.getData());
        }
        if (switchView.isChecked() && !AppUtils.isServiceRunning(getHostActivity(), RemindLocationServices.class.getName())) {
            if(!SettingsStore.getInstance().isTerrain()){
                onMessage(StringDecoder.decode(""));
                return;
            }

            PermissionUtils.requestLocationPermission(getHostActivity(), this::startRemindServiceIfSet);
        } else if (!switchView.isChecked() && AppUtils.isServiceRunning(getHostActivity(), RemindLocationServices.class.getName())) {
            List<RemindLocationModel> models = new RemindLocationDao(getHostActivity()).queryOpen();
            if (models == null || models.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(StringDecoder.decode(""), true);
                Intent service = new Intent(getHostActivity(), RemindLocationServices.class);
                service.putExtras(bundle);
                getHostActivity().startService(service);
            }
        }
        if (remindAdapter != null) {
            // Redraws rows so each item's own switch reflects the state just applied.
            remindAdapter.notifyDataSetChanged();
        }
    }

    private void startRemindServiceIfSet() {
        // Starts the service only when count3() is above zero; otherwise the toolbar switch is
        // turned back off and a message explains why.
        if (new RemindLocationDao(getHostActivity()).count3() > 0) {
            Intent intent = new Intent(getHostActivity(), RemindLocationServices.class);
            // From Android O, a background-started service must be started as a foreground
            // service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getHostActivity().startForegroundService(intent);
            } else {
                getHostActivity().startService(intent);
            }
        } else {
            switchView.setChecked(false);
            onMessage(StringDecoder.decode(""));
        }
    }

    private void startRemindService() {
        Intent intent = new Intent(getHostActivity(), RemindLocationServices.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getHostActivity().startForegroundService(intent);
        } else {
            getHostActivity().startService(intent);
        }
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        Bundle bundle = new Bundle();
        // The stored type is position + 1, so the first row (position 0) returns as type 1 and
        // onActivityResult maps it back to index 0.
        bundle.putInt(StringDecoder.decode(""), position + 1);
        bundle.putParcelable(StringDecoder.decode(""), remindAdapter.getItem(position));
        bundle.putDouble(StringDecoder.decode(""),remindAdapter.getItem(position).getLatitude());
        bundle.putDouble(StringDecoder.decode(""),remindAdapter.getItem(position).getLongitude());
        Intent intent = new Intent(getHostActivity(), LocationPickerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent,1111);
    }

    private void setupList(List<RemindLocationModel> items) {
        // Stops the refresh spinner whether the load came from a pull or from code.
        if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
        AppLogger.logError(items != null ? items.toString() : StringDecoder.decode(""));
        // The first load builds the adapter and its listeners; later loads only replace its data,
        // so listeners are attached once.
        if (remindAdapter == null) {

            remindAdapter = new RemindAdapter(getHostActivity(), items);
            remindAdapter.setOnItemClickListener(this::onItemClick);

            remindAdapter.setOnRemindLocationItemClickListener(new RemindAdapter.OnRemindLocationItemClickListener() {
                @Override
                public void onItemClick(int position, RemindLocationModel model) {
                }

                @Override
                public void onSwitchChanged(int position, RemindLocationModel model) {
                    // Same start/stop rules as the toolbar switch, but driven by one model's open
                    // flag; the stop flag is sent only if no reminder in storage is still open.
                    if (model.isOpen() && !AppUtils.isServiceRunning(getHostActivity(), RemindLocationServices.class.getName())) {
                        if(!SettingsStore.getInstance().isTerrain()){
                            onMessage(StringDecoder.decode(""));
                            return;
                        }
                        PermissionUtils.requestLocationPermission(getHostActivity(), this::startRemindService);
                    } else if (!model.isOpen() && AppUtils.isServiceRunning(getHostActivity(), RemindLocationServices.class.getName())) {
                        List<RemindLocationModel> models = new RemindLocationDao(getHostActivity()).queryOpen();
                        if (models == null || models.isEmpty()) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(StringDecoder.decode(""), true);
                            Intent service = new Intent(getHostActivity(), RemindLocationServices.class);
                            service.putExtras(bundle);
                            getHostActivity().startService(service);
                        }
                    }
                }

                /**
                 * 开始提醒服务
                 */
                private void startRemindService() {
                    Intent intent = new Intent(getHostActivity(), RemindLocationServices.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getHostActivity().startForegroundService(intent);
                    } else {
                        getHostActivity().startService(intent);
                    }
                }
            });
            recyclerView.setAdapter(remindAdapter);
        } else {
            remindAdapter.setNewInstance(items);
        }
    }

    private void onAddClick(View view) {
        // RouteAuthorizer decides whether openAddLocation runs; it receives this fragment as its
        // first argument.
        new RouteAuthorizer().runIfAllowed(this, this::openAddLocation);
    }

    /**
     * 打开新增位置页面
     */
    private void openAddLocation() {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(""), NEW_ITEM_ID);
        Intent intent = new Intent(getHostActivity(), LocationPickerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1111);
    }
}
