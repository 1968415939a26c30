package app.navi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.chad.library.adapter.base.module.LoadMoreModuleConfig;

import app.literals.AppState;
import app.sync.SettingsStore;
import app.sync.AppStorage;
import app.sync.ServerRepository;
import app.sync.UserApi;
import app.track2.BaseActivity;
import app.track2.BaseFragment2;
import app.fragment.DefaultFragment;
import app.fragment.MainBlindFragment;
import app.fragment.MainMapFragment;
import app.fragment.MapFragment;
import app.fragment.SearchFragment;
import app.fragment.SettingsFragment;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.ImmersionBarUtils;
import app.util.MapSdkInit;
import app.util.NavHelper;
import app.util.StringUtils;
import app.util.TaskExecutor;
import app.util.ThemeManager;
import app.widget.AppLoadMoreView;

import app.codec.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.model.ToolsModel;

import org.jetbrains.annotations.NotNull;

public class MainActivity extends MapCallback {
    public static MainActivity instance = null;

    public FrameLayout rootLayout;
    public BaseFragment2 currentFragment;

    private void scheduleFragmentRefresh() {
        if (currentFragment == null || isFinishing()) {
            TaskExecutor.getInstance().postDelayed(1000, this::refreshCurrentFragment);
        } else {
            currentFragment.refresh();
        }
    }
    
    /**
     * Check session timeout and initialize appropriately
     */
    private void checkSessionAndLoad() {
        if (System.currentTimeMillis() - AppState.getLastTime() > 20 * 60 * 1000 &&
                SettingsStore.getInstance().isTerrain() && !SettingsStore.getInstance().isOnline()) {
            MapSdkInit.initSdks();
        }
        loadFragment(getExtras());
    }

    public static MainActivity getInstance() {
        // Finish the activities stacked below the newest live instance
        if (BMapApplication.getInstance().getActivityStack() != null) {
            int keepIndex = 0;
            for (int i = 0; i < BMapApplication.getInstance().getActivityStack().size(); i++) {
                Activity activity = BMapApplication.getInstance().getActivityStack().get(i);
                if (activity instanceof MainActivity && !activity.isFinishing()) {
                    keepIndex = i;
                }
            }
            if (keepIndex > 0) {
                for (int i = 0; i < keepIndex; i++) {
                    BMapApplication.getInstance().getActivityStack().get(i).finish();
                }
            }
        }
        if (instance == null && BMapApplication.getInstance().getActivityStack() != null) {
            for (Activity activity : BMapApplication.getInstance().getActivityStack()) {
                if (activity instanceof MainActivity && !activity.isFinishing()) {
                    instance = (MainActivity) activity;
                    break;
                }
            }
        }
        return instance;
    }

    private void onDownloadConfirm(DialogInterface dialog, int which) {
        NavHelper.openUrl(this, getString(R.string.link_download));
        finish();
    }

    private void onNeutralClick(DialogInterface dialog, int which) {
        AppStorage.getInstance().saveCounter(0);
        new UserApi().logout(this, true);
        SettingsStore.getInstance().clearAll();
        onMessage(StringDecoder.decode(""));
    }

    private void updateStartupFlag() {
        int counter = SettingsStore.getInstance().getCount();
        if (counter > 1 && counter < 183) {
            SettingsStore.getInstance().saveOptionalFlag(true);
        }
        startStartupCheck();
    }

    private void refreshCurrentFragment() {
        if (currentFragment != null && !isFinishing()) {
            currentFragment.refresh();
        }
    }

    /**
     * Initialize background tasks using thread pool
     */
    public final void initBackgroundTasks() {
        Executor executor = Executors.newFixedThreadPool(4);
        executor.execute(AppUtils::initHttpClient);
        executor.execute(this::initAppSettings);
        executor.execute(this::updateToolsList);
        executor.execute(this::updateStartupFlag);
        scheduleStartupTasks();
        TaskExecutor.getInstance().postDelayed(1000, MainActivity::initLoadMoreView);
    }

    public void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment.isAdded() && !fragment.isDetached()) {
            ft.show(fragment);
        } else {
            ft.add(rootLayout.getId(), fragment, fragment.getClass().getSimpleName());
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
        BMapApplication.getInstance().pushFragment(fragment);
    }

    public void setFragmentState(boolean isContinue) {
        if (currentFragment != null) {
            currentFragment.applyState(isContinue);
        }
    }

    public void passBundleToFragment(Bundle bundle) {
        if (currentFragment != null && currentFragment.isVisible() && bundle != null) {
            currentFragment.handleBundle(bundle);
        }
    }

    public final void startStartupCheck() {
        ServerRepository hostManager = new ServerRepository();
        hostManager.selectHost();
        hostManager.updateHostCache(false);
        hostManager.probeHosts(this::scheduleFragmentRefresh);
    }

    public final void scheduleStartupTasks() {
        TaskExecutor.getInstance().postDelayed(50, this::checkSessionAndLoad);
        TaskExecutor.getInstance().postDelayed(2000, this::checkAndShowDialog);
    }

    public void reloadFragment() {
        if (currentFragment != null && currentFragment.isVisible()) {
            currentFragment.refreshData();
        }
    }

    public void checkAndShowDialog() {
        if (isFinishing()) {
            return;
        }
        if (!(getApplication() instanceof BMapApplication) ||
            !AppUtils.isLegitimateApp(this) ||
            !AppUtils.isMapEngineReady(this)) {
            if (AppStorage.getInstance().getCounter() > 1) {
                androidx.appcompat.app.AlertDialog.Builder builder =
                    new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setMessage(String.format(StringDecoder.decode(""), getString(R.string.app_name)));
                builder.setCancelable(false);
                builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> onDownloadConfirm(dialog, which));
                builder.setNegativeButton(StringDecoder.decode(""), (dialog, which) -> onCancelClick(dialog, which));
                builder.setNeutralButton(StringDecoder.decode(""), (dialog, which) -> onNeutralClick(dialog, which));
                DialogUtils.showDialogSafely(builder.create());
                AppLogger.logError(StringDecoder.decode(""));
            } else {
                AppStorage.getInstance().incrementCounter();
                AppLogger.logError(StringDecoder.decode(""));
            }
        } else {
            AppStorage.getInstance().saveCounter(0);
        }
    }

    private void onCancelClick(DialogInterface dialog, int which) {
        finish();
    }

    public static void initLoadMoreView() {
        LoadMoreModuleConfig.setDefLoadMoreView(new AppLoadMoreView());
    }

    public static void clearAppState() {
        BMapApplication.getInstance().initSdks();
    }

    private void onDialogPositive(DialogInterface dialog, int which) {
        updateFragmentState(false);
    }

    @Override
    public void finish() {
        if (!AppUtils.isMapEngineReady(BMapApplication.getInstance())) {
            SettingsStore.getInstance().clearAll();
            AppStorage.getInstance().clearAll();
        }
        super.finish();
    }

    public void updateFragmentState(boolean active) {
        if (currentFragment != null && currentFragment.isVisible()) {
            currentFragment.setActive(active);
        }
    }

    @Override
    public void onShowData(String msg) {
    }

    @Override
    public void close() {

    }

    @Override
    public void onResult(int sessionType, String name) {
    }

    @Override
    public void onNoData(String msg) {
    }

    @Override
    public void initView(int materialYouVersion) {
        super.initView(materialYouVersion);
        ImmersionBarUtils.applyStatusBar(this, 0, ThemeManager.isNightMode(this));
    }

    public void loadFragment(Bundle bundle) {
        if (isFinishing()) {
            return;
        }
        if (SettingsStore.getInstance().isOnline()) {
            Fragment scanFragment = new SettingsFragment();
            scanFragment.setArguments(bundle);
            if (!isFinishing()) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(rootLayout.getId(), scanFragment, StringDecoder.decode(""))
                        .commitNowAllowingStateLoss();
            }
        } else {
            if (currentFragment == null) {
                FragmentManager fm = getSupportFragmentManager();
                Fragment findFragment = fm.findFragmentByTag(StringDecoder.decode(""));
                if (!(findFragment instanceof BaseFragment2)) {
                        if (AppState.getPageType() == 0) {
                            currentFragment = new DefaultFragment();
                        } else if (1 == AppState.getPageType()) {
                            currentFragment = new MapFragment();
                        } else if (8 == AppState.getPageType()) {
                            currentFragment = new DefaultFragment();
                        } else if (7 == AppState.getPageType()) {
                            currentFragment = new MainMapFragment();
                        } else if (6 == AppState.getPageType()) {
                            currentFragment = new MapFragment();
                        } else if (2 == AppState.getPageType()) {
                            currentFragment = new SearchFragment();
                        } else if(3 == AppState.getPageType()){
                            currentFragment = new MainBlindFragment();
                        } else {
                            finish();
                            return;
                        }
                    currentFragment.setArguments(bundle);
                    if (!isFinishing()) {
                        fm.beginTransaction()
                                .replace(rootLayout.getId(), currentFragment, StringDecoder.decode(""))
                                .setTransition(FragmentTransaction.TRANSIT_NONE)
                                .commitNowAllowingStateLoss();
                    }
                } else {
                    currentFragment = (BaseFragment2) fm.findFragmentByTag(StringDecoder.decode(""));
                    if (currentFragment != null && currentFragment.isVisible()) {
                        currentFragment.handleBundle(bundle);
                    }
                }
            } else if (bundle != null && currentFragment.isVisible()) {
                currentFragment.handleBundle(bundle);
            }
        }

        if (getIntent() != null){
            try {
                NavHelper.openUri(this, URLDecoder.decode(!StringUtils.isNullOrEmpty(getIntent().getDataString()) ? getIntent().getDataString() : "", StringDecoder.decode("")));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public final void initAppSettings() {
        AppState.getPageType();
        AppState.loadState();
        AppState.restoreState();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = BMapApplication.getInstance().getTopFragment();
        if (fragment != null) {
            hideFragment(fragment);
        } else if (currentFragment != null && currentFragment.isVisible()) {
            if (!currentFragment.handleBackPress()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull @NotNull Configuration config) {
        super.onConfigurationChanged(config);
        if (currentFragment instanceof MainMapFragment) {
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((MainMapFragment) currentFragment).refreshRouteHeight();
            } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((MainMapFragment) currentFragment).refreshRouteHeight();
            }
        }
    }

    public BaseFragment2 getCurrentFragment() {
        return currentFragment;
    }

    public void hideFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        Fragment previous = BMapApplication.getInstance().getPreviousFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment.isAdded() && !fragment.isDetached()) {
            ft.remove(fragment);
        }
        if (previous != null && previous.isAdded() && previous.isHidden()) {
            ft.show(previous);
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
        BMapApplication.getInstance().removeFragment(fragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(null);
        }
        ThemeManager.updateNightMode(this);
        instance = this;
        currentFragment = null;
        TaskExecutor.getInstance().post(MainActivity::clearAppState);
        super.onCreate(savedInstanceState);
        initView(0);
        rootLayout = new FrameLayout(this);
        rootLayout.setId(R.id.lay_start);
        setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initBackgroundTasks();
    }

    @Override
    public void onDestroy() {
        currentFragment = null;
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            passBundleToFragment(intent.getExtras());
            if (intent.getExtras().getBoolean(StringDecoder.decode(""), false)) {
                androidx.appcompat.app.AlertDialog.Builder builder =
                    new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setMessage(StringDecoder.decode(""));
                builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> onDialogPositive(dialog, which));
                builder.setNegativeButton(StringDecoder.decode(""), null);
                DialogUtils.showDialogSafely(builder.create());
            }
        }
    }

    public final void updateToolsList() {
        List<ToolsModel> toolsList = SettingsStore.getInstance().getToolsModels(this);
        if (toolsList == null || toolsList.isEmpty()) {
            return; // Nothing to process
        }

        boolean firstObsoletePresent = false, secondObsoletePresent = false, toolGroupPresent = false, secondToolPresent = false, thirdToolPresent = false, firstToolPresent = false, thirdObsoletePresent = false, fourthToolPresent = false;
        for (ToolsModel m : toolsList) {
            if (m.getLabel() != null && m.getLabel().contains(StringDecoder.decode(""))) {
                firstObsoletePresent = true;
            }
            if (m.getLabel() != null && m.getLabel().contains(StringDecoder.decode(""))) {
                secondObsoletePresent = true;
            }
            if (m.getLabel() != null && m.getLabel().contains(StringDecoder.decode(""))) {
                toolGroupPresent = true;
            }
            if (m.getLabel() != null && m.getLabel().contains(StringDecoder.decode(""))) {
                secondToolPresent = true;
            }
            if (m.getLabel() != null && m.getLabel().contains(StringDecoder.decode(""))) {
                thirdToolPresent = true;
            }
            if (m.getLabel() != null && m.getLabel().contains(StringDecoder.decode(""))) {
                firstToolPresent = true;
            }
            if (m.getLabel() != null && m.getLabel().contains(StringDecoder.decode(""))) {
                thirdObsoletePresent = true;
            }
            if (m.getLabel() != null && m.getLabel().contains(StringDecoder.decode(""))) {
                fourthToolPresent = true;
            }
        }
        if(firstObsoletePresent){
            for (Iterator<ToolsModel> iterator = toolsList.iterator(); iterator.hasNext();) {
                ToolsModel t = iterator.next();
                if (t.getLabel() != null && t.getLabel().contains(StringDecoder.decode(""))) {
                    iterator.remove();
                    break;
                }
            }
            SettingsStore.getInstance().saveToolsModels(toolsList);
        }
        if(secondObsoletePresent){
            for (Iterator<ToolsModel> iterator = toolsList.iterator(); iterator.hasNext();) {
                ToolsModel t = iterator.next();
                if (t.getLabel() != null && t.getLabel().contains(StringDecoder.decode(""))) {
                    iterator.remove();
                    break;
                }
            }
            SettingsStore.getInstance().saveToolsModels(toolsList);
        }
        if(!firstToolPresent){
            ToolsModel toolsModel = new ToolsModel();
            toolsModel.setLabel(StringDecoder.decode(""));
            toolsModel.setIcon(StringDecoder.decode(""));
            toolsModel.setAction(StringDecoder.decode(""));
            toolsList.add(toolsModel);
            SettingsStore.getInstance().saveToolsModels(toolsList);
        }
        if(!toolGroupPresent){
            ToolsModel toolsModel5 = new ToolsModel();
            toolsModel5.setLabel(StringDecoder.decode(""));
            toolsModel5.setIcon(StringDecoder.decode(""));
            toolsModel5.setAction(StringDecoder.decode(""));
            ToolsModel toolsModel = new ToolsModel();
            toolsModel.setLabel(StringDecoder.decode(""));
            toolsModel.setIcon(StringDecoder.decode(""));
            toolsModel.setAction(StringDecoder.decode(""));
            ToolsModel toolsModel1 = new ToolsModel();
            toolsModel1.setLabel(StringDecoder.decode(""));
            toolsModel1.setIcon(StringDecoder.decode(""));
            toolsModel1.setAction(StringDecoder.decode(""));
            toolsList.add(toolsModel5);
            toolsList.add(toolsModel);
            toolsList.add(toolsModel1);
            SettingsStore.getInstance().saveToolsModels(toolsList);
        }
        if(!secondToolPresent){
            ToolsModel toolsModel = new ToolsModel();
            toolsModel.setLabel(StringDecoder.decode(""));
            toolsModel.setIcon(StringDecoder.decode(""));
            toolsModel.setAction(StringDecoder.decode(""));
            toolsList.add(toolsModel);
            SettingsStore.getInstance().saveToolsModels(toolsList);
        }
        if(!thirdToolPresent){
            ToolsModel toolsModel = new ToolsModel();
            toolsModel.setLabel(StringDecoder.decode(""));
            toolsModel.setIcon(StringDecoder.decode(""));
            toolsModel.setAction(StringDecoder.decode(""));
            toolsList.add(toolsModel);
            SettingsStore.getInstance().saveToolsModels(toolsList);
        }
        if(thirdObsoletePresent){
            for (Iterator<ToolsModel> iterator = toolsList.iterator(); iterator.hasNext();) {
                ToolsModel t = iterator.next();
                if (t.getLabel() != null && t.getLabel().contains(StringDecoder.decode(""))) {
                    iterator.remove();
                    break;
                }
            }
            SettingsStore.getInstance().saveToolsModels(toolsList);
        }
        if(!fourthToolPresent){
            ToolsModel toolsModel = new ToolsModel();
            toolsModel.setLabel(StringDecoder.decode(""));
            toolsModel.setIcon(StringDecoder.decode(""));
            toolsModel.setAction(StringDecoder.decode(""));
            toolsList.add(toolsModel);
            SettingsStore.getInstance().saveToolsModels(toolsList);
        }
    }

    public boolean hasRequiredPermissions() {
        if (currentFragment == null) {
            return ThemeManager.isTheme(10) ||
                ThemeManager.isTheme(9) ||
                ThemeManager.isNightMode(this);
        }
        return currentFragment.isAvailable();
    }

    public boolean isFragmentReady() {
        if (currentFragment != null && currentFragment.isVisible()) {
            return currentFragment.isLoaded();
        }
        return false;
    }

    @Override
    public void recreate() {
        currentFragment = null;
        super.recreate();
    }
}
