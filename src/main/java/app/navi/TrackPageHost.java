package app.navi;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.util.Locale;

import app.codec.StringDecoder;
import app.dao.TrackDao;
import app.fragment.AmapFragment;
import app.fragment.BaiduMapFragment;
import app.fragment.MapTrackFragment;
import app.fragment.TrackHistoryFragment;
import app.literals.AppState;
import app.util.StringUtils;
import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.model.TrackModel;

/**
 * 轨迹页面的宿主（也叫 ui.TrackPageScreen、ui.TrackActivity、ui.TrackRecordScreen）。
 * 不带参数打开时显示轨迹记录列表（TrackHistoryFragment，按出行方式分页）；
 * 带参数打开时（轨迹、模式 0 记录 / 1 查看、出行方式，与调用方放入的顺序相同）在地图上记录或显示一条轨迹：
 * 没有轨迹时新建一条并开始记录。地图页面按当前地图（AppState.getMode()：0 百度、1 高德、2 腾讯）选择，
 * 它们把速度和轨迹的变化交给这里显示，记录中的轨迹随之存入数据库。
 */
public class TrackPageHost extends MapCallback {

    /** 列表的分页：全部、步行、跑步、骑行、驾车 */
    public static final int[] TRACK_TYPES = {6, 1, 5, 2, 3};
    public static final int[] TRACK_TYPE_TITLES = {R.string.track_tab_all, R.string.track_tab_walk,
            R.string.track_tab_run, R.string.track_tab_bike, R.string.track_tab_drive};

    private static final String STATE_TRACK = "track";
    private static final String STATE_MODE = "track_mode";

    public Toolbar toolbar;
    public TabLayout tabLayout;
    public View statusLayout;
    public TextView distanceText, timeText, speedText;

    public TrackHistoryFragment historyFragment;
    public Fragment mapFragment;

    public TrackModel track;
    public int trackMode;
    public int trackType;
    public boolean editMode = false;
    public boolean recordingPaused = false;
    public boolean recordingFinished = false;
    public boolean resumed = false;
    public TrackDao trackDao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.layout.activity_track);
        toolbar = getView(R.id.toolbar);
        tabLayout = getView(R.id.tab);
        statusLayout = getView(R.id.lay_track_status);
        distanceText = getView(R.id.text_distance);
        timeText = getView(R.id.text_time);
        speedText = getView(R.id.text_speed);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle extras = getExtras();
        if (extras == null || extras.isEmpty()) {
            showHistory(savedInstanceState);
        } else {
            showTrack(extras, savedInstanceState);
        }
    }

    public final TrackDao getTrackDao() {
        if (trackDao == null) {
            trackDao = new TrackDao(this);
        }
        return trackDao;
    }

    // ---------------------------------------------------------------- 轨迹列表

    public final void showHistory(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.track_title);
        statusLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        for (int title : TRACK_TYPE_TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showHistoryPage(TRACK_TYPES[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        Fragment restored = savedInstanceState == null ? null : getSupportFragmentManager().findFragmentById(R.id.lay_content);
        if (restored instanceof TrackHistoryFragment) {
            historyFragment = (TrackHistoryFragment) restored;
        } else {
            showHistoryPage(TRACK_TYPES[0]);
        }
    }

    /** 显示一种出行方式的轨迹（6：全部），可以开始新的记录 */
    public final void showHistoryPage(int type) {
        Bundle args = new Bundle();
        args.putInt(StringDecoder.decode(""), type);
        args.putBoolean(StringDecoder.decode(""), editMode);
        // 列表上可以开始新的记录
        args.putBoolean(StringDecoder.decode(""), true);
        historyFragment = TrackHistoryFragment.newInstance();
        historyFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.lay_content, historyFragment).commitNowAllowingStateLoss();
        if (historyFragment.getView() != null) {
            applyEditMode();
        }
        invalidateOptionsMenu();
    }

    /** 列表是否多选以这里为准 */
    public final void applyEditMode() {
        if (historyFragment != null && mapFragment == null && historyFragment.isEditable != editMode) {
            historyFragment.setLoadMoreEnabled(editMode);
        }
    }

    /** 列表进入/退出多选 */
    public void setEditMode(boolean editing) {
        editMode = editing;
        if (historyFragment != null && historyFragment.isEditable != editing) {
            historyFragment.setLoadMoreEnabled(editing);
        }
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyEditMode();
        // 回到列表时（例如记录完一条轨迹）重新读取
        if (resumed && historyFragment != null && mapFragment == null && historyFragment.getView() != null) {
            historyFragment.loadTracksAsync();
        }
        resumed = true;
    }

    // ---------------------------------------------------------------- 记录 / 查看一条轨迹

    public final void showTrack(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        tabLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
        if (savedInstanceState != null && savedInstanceState.getParcelable(STATE_TRACK) != null) {
            track = savedInstanceState.getParcelable(STATE_TRACK);
            trackMode = savedInstanceState.getInt(STATE_MODE);
            trackType = track.getType();
        } else {
            track = extras.getParcelable(StringDecoder.decode(""));
            // 没有轨迹时无可查看，新建一条来记录
            trackMode = track == null ? 0 : extras.getInt(StringDecoder.decode(""), 0);
            trackType = extras.getInt(StringDecoder.decode(""), track != null ? track.getType() : 1);
            if (trackType != 1 && trackType != 2 && trackType != 3 && trackType != 5) {
                trackType = 1;
            }
            if (track == null) {
                track = newTrack(trackType);
            }
        }
        setTitle(StringUtils.isNullOrEmpty(track.getName()) ? getString(titleOf(track.getType())) : track.getName());
        updateTrack(track);

        Fragment restored = savedInstanceState == null ? null : getSupportFragmentManager().findFragmentById(R.id.lay_content);
        if (restored != null) {
            mapFragment = setTrackOf(restored);
        } else {
            mapFragment = setTrackOf(createTrackMap());
            getSupportFragmentManager().beginTransaction().replace(R.id.lay_content, mapFragment).commitNowAllowingStateLoss();
        }
        invalidateOptionsMenu();
    }

    public static int titleOf(int type) {
        for (int i = 0; i < TRACK_TYPES.length; i++) {
            if (TRACK_TYPES[i] == type) {
                return TRACK_TYPE_TITLES[i];
            }
        }
        return R.string.track_title;
    }

    /** 新建并保存一条开始记录的轨迹，起点为当前位置 */
    public final TrackModel newTrack(int type) {
        TrackModel model = new TrackModel();
        long now = System.currentTimeMillis();
        model.setType(type);
        model.setMode(AppState.getMode());
        model.setStatus(0);
        model.setCreateTime(now);
        model.setEndTime(now);
        MyPoiModel start = AppState.getCurrentPoi();
        if (start != null) {
            model.setStartName(start.getName());
            model.setStartLatitude(start.getLatitude());
            model.setStartLongitude(start.getLongitude());
        }
        return getTrackDao().insert(model);
    }

    /** 当前地图的轨迹页面 */
    public final Fragment createTrackMap() {
        if (AppState.getMode() == 0) {
            return BaiduMapFragment.newInstance();
        } else if (AppState.getMode() == 2) {
            return MapTrackFragment.newInstance();
        }
        return AmapFragment.newInstance();
    }

    /** 轨迹和模式直接交给地图页面（它没有参数时用这些） */
    public final Fragment setTrackOf(Fragment page) {
        if (page instanceof BaiduMapFragment) {
            BaiduMapFragment fragment = (BaiduMapFragment) page;
            fragment.track = track;
            fragment.recordMode = trackMode;
            fragment.trackFlag = track.getFlag();
        } else if (page instanceof MapTrackFragment) {
            MapTrackFragment fragment = (MapTrackFragment) page;
            fragment.trackModel = track;
            fragment.trackMode = trackMode;
            fragment.trackType = track.getType();
        } else if (page instanceof AmapFragment) {
            AmapFragment fragment = (AmapFragment) page;
            fragment.track = track;
            fragment.viewMode = trackMode;
            fragment.trackKind = track.getKind();
        }
        return page;
    }

    @Override
    public void showSpeed(int speed) {
        if (speedText != null) {
            speedText.setText(speed + " " + getString(R.string.track_km_h));
        }
    }

    /** 记录中的轨迹有了新点：显示里程、用时，并存入数据库 */
    @Override
    public void updateTrack(TrackModel model) {
        if (model == null) {
            return;
        }
        if (track != null && model != track && track.getId() != null && !track.getId().equals(model.getId())) {
            return;
        }
        track = model;
        if (distanceText != null) {
            distanceText.setText(String.format(Locale.getDefault(), "%.2f %s", model.getDistance() / 1000.0, getString(R.string.track_km)));
        }
        if (timeText != null) {
            timeText.setText((model.getDuration() / 60000) + " " + getString(R.string.track_min));
        }
        if (trackMode == 0 && mapFragment != null && model.getId() != null) {
            getTrackDao().update(model);
        }
    }

    public final void setRecordingPaused(boolean paused) {
        recordingPaused = paused;
        if (mapFragment instanceof AmapFragment) {
            ((AmapFragment) mapFragment).setRecordingPaused(paused);
        } else if (mapFragment instanceof BaiduMapFragment) {
            ((BaiduMapFragment) mapFragment).setPaused(paused);
        } else if (mapFragment instanceof MapTrackFragment) {
            ((MapTrackFragment) mapFragment).setPaused(paused);
        }
        invalidateOptionsMenu();
    }

    /** 结束记录：没有走出距离的轨迹删掉，否则记下终点 */
    public final void finishRecording() {
        if (track == null || track.getId() == null || trackMode != 0 || mapFragment == null || recordingFinished) {
            return;
        }
        recordingFinished = true;
        if (track.getDistance() <= 0) {
            getTrackDao().deleteById(track.getId());
            return;
        }
        MyPoiModel end = AppState.getCurrentPoi();
        if (end != null && StringUtils.isNullOrEmpty(track.getEndName())) {
            track.setEndName(end.getName());
            track.setEndLatitude(end.getLatitude());
            track.setEndLongitude(end.getLongitude());
        }
        track.setStatus(1);
        getTrackDao().update(track);
    }

    // ---------------------------------------------------------------- 菜单

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.track_page, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean history = mapFragment == null && historyFragment != null;
        menu.findItem(R.id.action_edit).setVisible(history);
        menu.findItem(R.id.action_select_all).setVisible(history && editMode);
        menu.findItem(R.id.action_delete).setVisible(history && editMode);
        MenuItem pause = menu.findItem(R.id.action_pause);
        pause.setVisible(mapFragment != null && trackMode == 0);
        pause.setTitle(recordingPaused ? R.string.track_menu_resume : R.string.track_menu_pause);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_edit) {
            setEditMode(!editMode);
            return true;
        } else if (id == R.id.action_select_all) {
            if (historyFragment != null) {
                historyFragment.clearAdapterData();
            }
            return true;
        } else if (id == R.id.action_delete) {
            if (historyFragment != null) {
                historyFragment.showActionDialog();
            }
            return true;
        } else if (id == R.id.action_pause) {
            setRecordingPaused(!recordingPaused);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (historyFragment != null && mapFragment == null && editMode) {
            setEditMode(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapFragment != null && track != null) {
            outState.putParcelable(STATE_TRACK, track);
            outState.putInt(STATE_MODE, trackMode);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            finishRecording();
        }
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            finishRecording();
        }
        super.onDestroy();
    }
}
