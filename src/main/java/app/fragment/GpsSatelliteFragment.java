/*
 * Shows the satellites the device currently sees, both as labelled markers on a radar view and as
 * a list under a header that counts satellites per constellation. After the view is built, a
 * delayed permission request leads to startLocating, which checks that the provider is enabled. It
 * then registers a GnssStatus callback on API 24+ or a GpsStatus listener below that, and requests
 * location updates every 5000 ms. Each status event is throttled and turned into a list of
 * ViewParams by createSatellite, which also places a label on the radar and bumps the
 * constellation counters. The list then goes through a background task and back to the main thread
 * into updateAdapter. Location updates and the radar scan pause and resume with the fragment, and
 * the status callback is removed when the view is destroyed.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.ImmersionBarUtils;
import app.util.TaskExecutor;
import app.util.ThemeManager;

import app.sync.AppStorage;

import app.adapter.GpsSatelliteAdapter;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.view.RadarScanView;

import app.track2.BaseFragment;

import app.navigation.LocationHelper;

import app.model.ViewParams;

/**
 * 卫星信号 Fragment：雷达图显示卫星方位，列表显示各卫星信号
 */
public class GpsSatelliteFragment extends BaseFragment {
    /**
     * Set in initView, which runs before startLocating registers any status source, so
     * createSatellite can draw onto it.
     */
    public RadarScanView radarScanView;
    /**
     * Stays null until startLocating runs, so onPause, onResume and onDestroyView do nothing if no
     * permission was ever granted.
     */
    public LocationManager locationManager;
    /**
     * The same instance is passed to requestLocationUpdates and removeUpdates, so removal in
     * onPause matches the registration.
     */
    public LocationHelper gpsLocationListener;
    public GpsSatelliteAdapter adapter;
    public RecyclerView recyclerView;
    public TextView countText;
    /**
     * Incremented on every satellite status event on both API paths. An event refreshes only when
     * the value before the increment is a multiple of 3, such as 0, 3 or 6.
     */
    public long satelliteUpdateTicks = 0;
    /**
     * Satellite count from the last refreshed event; a different count forces a refresh whatever
     * the tick. On the old API path it holds getMaxSatellites rather than the number of satellites
     * iterated.
     */
    public int lastSatelliteCount = 0;
    /**
     * The six counters are zeroed before each refresh, incremented once per satellite by
     * createSatellite, and read by updateAdapter to build the header text.
     */
    public int signalHighCount = 0; // 北斗
    public int signalMidCount = 0; // GPS
    public int signalLowCount = 0; // Galileo
    public int signalWeakCount = 0; // GLONASS
    public int signalPoorCount = 0; // QZSS
    public int signalNoneCount = 0; // SBAS 及未知
    /**
     * Only one of these two fields is set, chosen by SDK level in startLocating; onDestroyView
     * unregisters the matching one.
     */
    public GnssStatus.Callback gnssCallback; // API 24+ GNSS 回调
    public GpsStatus.Listener gpsStatusListener; // 旧版 GPS 状态监听

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound here, before onViewCreated starts the permission request that can lead
        // to status callbacks using them.
        View view = inflater.inflate(R.layout.fragment_gps_satellite, container, false);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        // When theme 11 is active, dark foregrounds are used: the close icon here and the
        // satellite labels in createSatellite are drawn in black.
        ImmersionBarUtils.applyStatusBar(getHostActivity(), ThemeManager.getPrimaryColor(getHostActivity()), ThemeManager.isTheme(11));
        ImmersionBarUtils.applyNavigationBar(getHostActivity(), ThemeManager.getPrimaryColor(getHostActivity()), ThemeManager.isTheme(11));

        radarScanView = findView(view, R.id.radar_scan);

        RecyclerView sv = findView(view, R.id.recycler_view);
        recyclerView = sv;
        // Only the layout manager is set now; the adapter and its header are attached on the first
        // satellite refresh in updateAdapter.
        sv.setLayoutManager(new LinearLayoutManager(getHostActivity()));

        ImageView imageClose = findView(view, R.id.image_close);
        if (ThemeManager.isTheme(11)) {
            imageClose.setColorFilter(Color.BLACK);
        }

        imageClose.setOnClickListener(this::onCloseClicked);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        schedulePermissionRequest();
    }

    private void onCloseClicked(View v) {
        getHostActivity().finish();
    }

    public final void schedulePermissionRequest() {
        // Defers the permission request by 500 ms through TaskExecutor instead of asking as soon
        // as the view exists.
        TaskExecutor.getInstance().runDelayed(500L, this::requestPermissions);
    }

    /**
     * 请求必要权限，成功后启动定位
     */
    private void requestPermissions() {
        // Asks for two permissions. onGranted starts locating whenever its list is non-empty and
        // ignores the all flag, so one granted permission is enough.
        XXPermissions.with(this)
                .permission(StringDecoder.decode(""),
                        StringDecoder.decode(""))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (permissions != null && !permissions.isEmpty()) {
                            startLocating();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A dialog appears only for a permanent denial while the AppStorage
                        // auto-play flag is off. Its neutral button stores a flag through
                        // setSoundMuted, and its negative button just closes it.
                        if (never && !AppStorage.getInstance().isAutoPlayEnabled()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
                            builder.setMessage(StringDecoder.decode(""));
                            builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> {
                                // Falls back in two steps: the library's permission screen first,
                                // then the package settings screen, and finally only a message if
                                // both throw.
                                try {
                                    XXPermissions.startPermissionActivity(getHostActivity(), permissions);
                                } catch (Throwable e) {
                                    try {
                                        AppUtils.openPackageSettings(getHostActivity(), StringDecoder.decode(""));
                                    } catch (Throwable t) {
                                        onMessage(StringDecoder.decode(""));
                                    }
                                }
                            });
                            builder.setNegativeButton(StringDecoder.decode(""), null);
                            builder.setNeutralButton(StringDecoder.decode(""), (dialog, which) -> {
                                AppStorage.getInstance().setSoundMuted(true);
                            });
                            DialogUtils.showDialogSafely(builder.create());
                        }
                    }
                });
    }

    /**
     * 获取定位管理器并监听 GPS 状态
     * 持续监听卫星状态并更新UI
     */
    @SuppressLint("MissingPermission")
    public final void startLocating() {
        // The listener helper is created before the provider check, but it is registered with the
        // manager only if the provider is enabled.
        gpsLocationListener = new LocationHelper(getHostActivity());

        locationManager = (LocationManager) getHostActivity().getSystemService(StringDecoder.decode(""));
        // With the provider disabled, the user can open location settings or cancel. Both choices
        // finish the host activity, so no listener is registered on this path.
        if (!locationManager.isProviderEnabled(StringDecoder.decode(""))) {
            showChoiceDialog(null, StringDecoder.decode(""),
                    this::openLocationSettings,
                    this::exitOnCancel);
            return;
        }

        // API 24+ 使用 GnssStatus 回调监听卫星，持续更新
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            gnssCallback = new GnssStatus.Callback() {
                @Override
                public void onSatelliteStatusChanged(GnssStatus gnssStatus) {
                    super.onSatelliteStatusChanged(gnssStatus);
                    // Events that report zero satellites are ignored, so the radar and list keep
                    // their previous contents.
                    if (gnssStatus != null && gnssStatus.getSatelliteCount() > 0) {
                        // 每3次回调或卫星数变化时刷新
                        if (satelliteUpdateTicks++ % 3 == 0 || lastSatelliteCount != gnssStatus.getSatelliteCount()) {
                            lastSatelliteCount = gnssStatus.getSatelliteCount();
                            // The radar and counters are cleared before the loop because
                            // createSatellite adds to both for each satellite.
                            radarScanView.clearSatellites();
                            signalHighCount = 0;
                            signalMidCount = 0;
                            signalLowCount = 0;
                            signalWeakCount = 0;
                            signalPoorCount = 0;
                            signalNoneCount = 0;
                            List<ViewParams> paramsList = new ArrayList<>();
                            int count = gnssStatus.getSatelliteCount();
                            for (int i = 0; i < count; i++) {
                                paramsList.add(createSatellite(
                                        gnssStatus.getConstellationType(i),
                                        gnssStatus.getSvid(i),
                                        gnssStatus.getAzimuthDegrees(i),
                                        gnssStatus.getElevationDegrees(i),
                                        gnssStatus.getCn0DbHz(i)
                                ));
                            }
                            // The list cannot be empty here because the satellite count was
                            // checked to be above zero.
                            updateSatellites(paramsList);
                        }
                    }
                }
            };
            locationManager.registerGnssStatusCallback(gnssCallback);
        } else {
            // 旧版使用 GpsStatus 监听
            gpsStatusListener = this::onGpsStatusChanged;
            locationManager.addGpsStatusListener(gpsStatusListener);
        }

        // 获取最后已知位置并请求定位更新
        locationManager.getLastKnownLocation(StringDecoder.decode(""));
        // 5000 ms minimum interval and 0 m minimum distance; onResume re-registers with the same
        // values after onPause removes them.
        locationManager.requestLocationUpdates(StringDecoder.decode(""), 5000, 0, gpsLocationListener);
    }

    private void exitOnCancel(DialogInterface dialog, int which) {
        getHostActivity().finish();
    }

    /**
     * The host activity finishes even when starting the settings intent throws; the exception is
     * only logged.
     */
    private void openLocationSettings(DialogInterface dialog, int which) {
        try {
            startActivity(new Intent(StringDecoder.decode("")));
        } catch (Exception e) {
            AppLogger.printError(e);
        }
        getHostActivity().finish();
    }

    /**
     * GPS 状态变化回调（旧版 API < 24）
     */
    private void onGpsStatusChanged(int event) {
        // Only satellite status events are handled; other GpsStatus events are ignored.
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            GpsStatus status = locationManager.getGpsStatus(null);
            if (status == null) {
                return;
            }

            // 每3次事件或卫星数变化时刷新
            if (satelliteUpdateTicks++ % 3 == 0 || lastSatelliteCount != status.getMaxSatellites()) {
                lastSatelliteCount = status.getMaxSatellites();
                Iterator<GpsSatellite> satellites = status.getSatellites().iterator();
                radarScanView.clearSatellites();
                signalHighCount = 0;
                signalMidCount = 0;
                signalLowCount = 0;
                signalWeakCount = 0;
                signalPoorCount = 0;
                signalNoneCount = 0;
                List<ViewParams> paramsList = new ArrayList<>();
                while (satellites.hasNext()) {
                    GpsSatellite satellite = satellites.next();
                    // Constellation type 0 is passed, which equals
                    // GnssStatus.CONSTELLATION_UNKNOWN, so below API 24 createSatellite classifies
                    // by PRN range alone.
                    ViewParams params = createSatellite(0, satellite.getPrn(), satellite.getAzimuth(), satellite.getElevation(), satellite.getSnr());
                    paramsList.add(params);
                }

                updateSatellites(paramsList);
            }
        }
    }

    /**
     * 创建单个卫星信号视图
     * @param startType 卫星系统类型（GPS/北斗/GLONASS等）
     * @param prn 卫星编号
     * @param azimuth 方位角
     * @param elevation 高度角
     * @param signal 信号强度 (C/N0)
     * @return ViewParams 卫星参数对象
     */
    public final ViewParams createSatellite(int startType, int prn, float azimuth, float elevation, float signal) {
        TextView text = new TextView(getHostActivity());
        text.setTextSize(11);
        if (ThemeManager.isTheme(11)) {
            text.setTextColor(Color.BLACK);
        } else {
            text.setTextColor(Color.WHITE);
        }

        // API 24 以下没有卫星系统类型，按 PRN 范围区分
        if (startType == GnssStatus.CONSTELLATION_BEIDOU
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && (prn > 200) && prn <= 255)) {
            signalHighCount++;
            text.setText(StringDecoder.decode(""));
            // BeiDou labels are drawn one size larger than the default of 11.
            text.setTextSize(12);
        } else if (startType == GnssStatus.CONSTELLATION_GALILEO) {
            // Galileo and QZSS are matched only by constellation type, so they are never counted
            // below API 24.
            signalLowCount++;
            text.setText(StringDecoder.decode(""));
        } else if (startType == GnssStatus.CONSTELLATION_GLONASS
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && (prn > 64) && prn <= 200)) {
            signalWeakCount++;
            text.setText(StringDecoder.decode(""));
        } else if (startType == GnssStatus.CONSTELLATION_QZSS) {
            signalPoorCount++;
            text.setText(StringDecoder.decode(""));
        } else if (startType == GnssStatus.CONSTELLATION_SBAS
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && (prn > -87) && prn <= 0)) {
            signalNoneCount++;
            text.setText(StringDecoder.decode(""));
        } else if (startType == GnssStatus.CONSTELLATION_GPS
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && (prn > 0) && prn <= 64)) {
            signalMidCount++;
            text.setText(StringDecoder.decode(""));
        } else if (startType == GnssStatus.CONSTELLATION_UNKNOWN) {
            signalNoneCount++;
        }

        // Every satellite is placed on the radar, even one of a type no branch matches; that
        // satellite's label has no text and is not counted.
        radarScanView.addSatelliteView(text, elevation, azimuth);

        // The signal is truncated to int, so 37.8 becomes 37; the constellation type is kept for
        // the adapter.
        return new ViewParams(prn, (int) signal, elevation, azimuth, startType);
    }

    /**
     * 更新卫星列表
     */
    public final void updateSatellites(List<ViewParams> list) {
        // An empty or null list leaves the current list and header untouched.
        if(list == null || list.isEmpty()) {
            return;
        }

        // The work is hopped to a background task and then posted back to the main thread, where
        // the adapter is updated.
        TaskExecutor.getInstance().execute(()-> refreshSatellites(list));
    }

    /**
     * 刷新卫星列表到 UI
     */
    private void refreshSatellites(List<ViewParams> list) {
        postToMain(()-> updateAdapter(list));
    }

    /**
     * 更新 RecyclerView 适配器
     */
    private void updateAdapter(List<ViewParams> list) {
        // The first call builds the adapter and header; later calls only replace the data, so the
        // header is inflated once.
        if (adapter == null) {
            adapter = new GpsSatelliteAdapter(getHostActivity(), list);
            View header = LayoutInflater.from(getHostActivity()).inflate(R.layout.view_header_gps_scan, recyclerView, false);
            countText = findView(header, R.id.text_count);

            // Below API 24 the signal column header gets a different label, since the old API
            // supplies SNR rather than C/N0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                TextView dbHzText = findView(header, R.id.text_db_hz);
                dbHzText.setText(StringDecoder.decode(""));
            }
            adapter.addHeaderView(header);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewInstance(list);
        }

        // countText exists only once the header has been built, which happens earlier in this same
        // call the first time.
        if (countText != null) {
            StringBuilder msg = new StringBuilder();
            if (signalHighCount > 0) {
                msg.append(StringDecoder.decode(""))
                        .append(signalHighCount)
                        .append("  ");
            }

            if (signalMidCount > 0) {
                msg.append(StringDecoder.decode(""))
                        .append(signalMidCount)
                        .append("  ");
            }

            if (signalLowCount > 0) {
                msg.append(StringDecoder.decode(""))
                        .append(signalLowCount)
                        .append("  ");
            }

            if (signalWeakCount > 0) {
                msg.append(StringDecoder.decode(""))
                        .append(signalWeakCount)
                        .append("  ");
            }

            if (signalPoorCount > 0) {
                msg.append(StringDecoder.decode(""))
                        .append(signalPoorCount)
                        .append("  ");
            }

            if (signalNoneCount > 0) {
                msg.append(StringDecoder.decode(""))
                        .append(signalNoneCount)
                        .append("  ");
            }

            // Each appended segment ends with two spaces, and the substring drops the last pair.
            countText.setText(msg.substring(0, msg.length() - 2));
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Only location updates and the radar scan stop here; the satellite status callback stays
        // registered until onDestroyView.
        if (locationManager != null && gpsLocationListener != null) {
            locationManager.removeUpdates(gpsLocationListener);
        }
        if (radarScanView != null) {
            radarScanView.stopScan();
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onResume() {
        super.onResume();
        if (locationManager != null && gpsLocationListener != null) {
            try {
                // Any failure while re-registering, such as a revoked permission, is swallowed so
                // that resuming continues.
                locationManager.requestLocationUpdates(StringDecoder.decode(""), 5000, 0, gpsLocationListener);
            } catch (Throwable t) {
            }
        }
        if (radarScanView != null) {
            radarScanView.startScan();
        }
    }

    @Override
    public void onDestroyView() {
        // 移除 GPS 状态监听
        if (locationManager != null) {
            // Mirrors the SDK check in startLocating so the listener type that was registered is
            // the one removed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (gnssCallback != null) {
                    locationManager.unregisterGnssStatusCallback(gnssCallback);
                }
            } else {
                if (gpsStatusListener != null) {
                    locationManager.removeGpsStatusListener(gpsStatusListener);
                }
            }
        }
        super.onDestroyView();
    }
}
