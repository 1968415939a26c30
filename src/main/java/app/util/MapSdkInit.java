/*
 * Sets up the Baidu map, AMap and Tencent navigation SDKs from keys held in AppState, guarded by
 * one AppState flag per SDK. Each branch sets its flag to true before any SDK call, so a later
 * call skips that SDK even if the earlier attempt threw and returned false. initSdks runs all
 * three in order and returns false at the first failed step. initBaiduSdk, initMapsSdk and
 * initTencentNavi each handle one SDK using the same flags, so whichever runs first sets it up.
 * The storage directory is SettingsStore's legacy path, and the SDK defaults are used when that
 * path cannot be created. initNavi adds Baidu navigation on top of initBaiduSdk.
 */
package app.util;

import android.os.RemoteException;

import com.amap.api.maps.MapsInitializer;
import com.baidu.lbsapi.auth.LBSAuthManager;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;
import com.tencent.map.navi.TencentNavi;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;

import app.codec.StringDecoder;

import java.io.File;

import me.taldano.bmap.BMapApplication;

import app.literals.AppState;
import app.sync.AppStorage;
import app.sync.SettingsStore;

/**
 * 三方地图SDK初始化类
 */
public class MapSdkInit {

    // 初始化
    public static boolean initSdks() {
        // Read once and shared by the Baidu and AMap branches; if the Baidu branch cannot create
        // the directory it sets sdkDir to null, so the AMap branch then also skips the custom
        // directory.
        String sdkDir = SettingsStore.getInstance().getLegacyPath();
        // 有Key才初始化
        if (!AppState.isBaiduInited() && !StringUtils.isNullOrEmpty(AppState.getBaiduKey())) {
            // The flag is set before any SDK call, so a failure below still leaves Baidu marked as
            // initialised and returns false; later calls will not retry it.
            AppState.setBaiduInited(true);
            // The key goes to both the map SDK and LBSAuthManager, and privacy consent for
            // SDKInitializer and LocationClient is given before initialize is called.
            SDKInitializer.setApiKey(AppState.getBaiduKey());
            LBSAuthManager.getInstance(BMapApplication.getInstance()).setKey(AppState.getBaiduKey());
            // 百度地图同意声明
            SDKInitializer.setAgreePrivacy(BMapApplication.getInstance(), true);
            LocationClient.setAgreePrivacy(true);
            if (sdkDir != null && !sdkDir.isEmpty()) {
                File tmp = new File(sdkDir);
                // The directory counts as usable if it already exists or mkdirs creates it;
                // otherwise sdkDir becomes null and the default initialize path is taken.
                if (!(tmp.exists() || tmp.mkdirs())) {
                    sdkDir = null;
                }

                if (sdkDir != null) {
                    // 使用自定义存储目录初始化百度SDK
                    try {
                        // The first attempt uses the custom directory; any Throwable falls back to
                        // the default-storage initialize, and only a second failure returns false.
                        // Every successful path sets coordinates to GCJ02.
                        SDKInitializer.initialize(sdkDir, BMapApplication.getInstance());
                        SDKInitializer.setCoordType(CoordType.GCJ02);
                    } catch (Throwable ignore) {
                        try {
                            SDKInitializer.initialize(BMapApplication.getInstance());
                            SDKInitializer.setCoordType(CoordType.GCJ02);
                        } catch (Throwable ignored) {
                            return false;
                        }
                    }
                } else {
                    try {
                        SDKInitializer.initialize(BMapApplication.getInstance());
                        SDKInitializer.setCoordType(CoordType.GCJ02);
                    } catch (Throwable ignore) {
                        return false;
                    }
                }
            } else {
                try {
                    SDKInitializer.initialize(BMapApplication.getInstance());
                    SDKInitializer.setCoordType(CoordType.GCJ02);
                } catch (Throwable ignore) {
                    return false;
                }
            }
        }

        // 初始化高德地图
        if (!AppState.isMapsInited() && !StringUtils.isNullOrEmpty(AppState.getMapsKey())) {
            AppState.setMapsInited(true);
            // 隐私合规（高德地图）
            MapsInitializer.setApiKey(AppState.getMapsKey());
            MapsInitializer.updatePrivacyShow(BMapApplication.getInstance(),true,true);
            MapsInitializer.updatePrivacyAgree(BMapApplication.getInstance(),true);
            if (sdkDir != null && !sdkDir.isEmpty()) {
                File tmp = new File(sdkDir);
                if (!(tmp.exists() || tmp.mkdirs())) {
                    sdkDir = null;
                }

                // 初始化
                if (sdkDir != null) {
                    try {
                        MapsInitializer.initialize(BMapApplication.getInstance());
                        // sdcardDir is assigned after initialize succeeds, joining the shared
                        // directory and a decoded subfolder name with the platform separator.
                        MapsInitializer.sdcardDir = sdkDir + File.separator + StringDecoder.decode("");
                    } catch (RemoteException ignore) {
                        // Only RemoteException is caught; other throwables from initialize
                        // propagate to the caller, and the flag is already set.
                        return false;
                    }
                } else {
                    try {
                        MapsInitializer.initialize(BMapApplication.getInstance());
                    } catch (RemoteException ignore) {
                        return false;
                    }
                }
            } else {
                try {
                    MapsInitializer.initialize(BMapApplication.getInstance());
                } catch (RemoteException ignore) {
                    return false;
                }
            }
        }

        // 腾讯地图初始化
        if (!AppState.isTencentInited() && !StringUtils.isNullOrEmpty(AppState.getTencentKey())) {
            // This branch has no failure return, so Tencent never makes initSdks return false.
            AppState.setTencentInited(true);
            // 腾讯导航隐私同意
            TencentMapInitializer.setAgreePrivacy(true);
            TencentNavi.setUserAgreePrivacy(true);
            TencentNavi.Config config = new TencentNavi.Config();
            // 设置设备ID
            config.setDeviceId(AppStorage.getInstance().getDeviceId());
            config.setNavKey(AppState.getTencentKey());
            TencentNavi.init(BMapApplication.getInstance(), config);
        }

        return true;
    }

    /**
     * Unlike initSdks, a missing key returns false instead of being skipped, and the directory is
     * read from SettingsStore at call time. Returns true straight away if AMap is already marked
     * as initialised, whichever method set the flag.
     */
    public static boolean initMapsSdk() {
        // 初始化高德地图
        if (!AppState.isMapsInited()) {
            if (StringUtils.isNullOrEmpty(AppState.getMapsKey())) {
                return false;
            }
            AppState.setMapsInited(true);
            // 隐私合规（高德地图）
            MapsInitializer.setApiKey(AppState.getMapsKey());
            MapsInitializer.updatePrivacyShow(BMapApplication.getInstance(),true,true);
            MapsInitializer.updatePrivacyAgree(BMapApplication.getInstance(),true);
            String sdkDir = SettingsStore.getInstance().getLegacyPath();
            if (sdkDir != null && !sdkDir.isEmpty()) {
                File tmp = new File(sdkDir);
                if (!(tmp.exists() || tmp.mkdirs())) {
                    sdkDir = null;
                }

                // 初始化
                if (sdkDir != null) {
                    try {
                        MapsInitializer.initialize(BMapApplication.getInstance());
                        MapsInitializer.sdcardDir = sdkDir + File.separator + StringDecoder.decode("");
                    } catch (RemoteException ignore) {
                        return false;
                    }
                } else {
                    try {
                        MapsInitializer.initialize(BMapApplication.getInstance());
                    } catch (RemoteException ignore) {
                        return false;
                    }
                }
            } else {
                try {
                    MapsInitializer.initialize(BMapApplication.getInstance());
                } catch (RemoteException ignore) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Same Baidu sequence as in initSdks, including the fallback from the custom directory to
     * default storage, but a missing key returns false. Returns true straight away when the flag
     * is already set.
     */
    public static boolean initBaiduSdk() {
        if (!AppState.isBaiduInited()) {
            if (StringUtils.isNullOrEmpty(AppState.getBaiduKey())) {
                return false;
            }
            AppState.setBaiduInited(true);
            SDKInitializer.setApiKey(AppState.getBaiduKey());
            LBSAuthManager.getInstance(BMapApplication.getInstance()).setKey(AppState.getBaiduKey());
            // 百度地图同意声明
            SDKInitializer.setAgreePrivacy(BMapApplication.getInstance(), true);
            LocationClient.setAgreePrivacy(true);
            String sdkDir = SettingsStore.getInstance().getLegacyPath();
            if (sdkDir != null && !sdkDir.isEmpty()) {
                File tmp = new File(sdkDir);
                if (!(tmp.exists() || tmp.mkdirs())) {
                    sdkDir = null;
                }

                if (sdkDir != null) {
                    // 使用自定义存储目录初始化百度SDK
                    try {
                        SDKInitializer.initialize(sdkDir, BMapApplication.getInstance());
                        SDKInitializer.setCoordType(CoordType.GCJ02);
                    } catch (Throwable ignore) {
                        try {
                            SDKInitializer.initialize(BMapApplication.getInstance());
                            SDKInitializer.setCoordType(CoordType.GCJ02);
                        } catch (Throwable ignored) {
                            return false;
                        }
                    }
                } else {
                    try {
                        SDKInitializer.initialize(BMapApplication.getInstance());
                        SDKInitializer.setCoordType(CoordType.GCJ02);
                    } catch (Throwable ignore) {
                        return false;
                    }
                }
            } else {
                try {
                    SDKInitializer.initialize(BMapApplication.getInstance());
                    SDKInitializer.setCoordType(CoordType.GCJ02);
                } catch (Throwable ignore) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The Baidu map SDK must be ready first, so a false from initBaiduSdk stops here. If Baidu
     * navigation is already initialised, runnable runs synchronously and true is returned.
     */
    public static boolean initNavi(Runnable runnable) {
        if (!initBaiduSdk()) {
            return false;
        }

        // 百度导航
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            if (runnable != null) {
                runnable.run();
            }
            return true;
        }

        // Otherwise initialisation is only started, and runnable runs later from initSuccess. The
        // method returns false both after starting and when building or init throws, so callers
        // learn of success only through runnable.
        try {
            BNaviInitConfig initConfig = new BNaviInitConfig.Builder()
                    .naviInitListener(new IBaiduNaviManager.INaviInitListener() {
                        @Override
                        public void onAuthResult(int status, String authMsg) {
                            // A nonzero status is logged with the status and message between
                            // decoded text parts; status 0 logs nothing.
                            if (status != 0) {
                                AppLogger.logError(StringDecoder.decode("") + status + StringDecoder.decode("") + authMsg);
                            }
                        }

                        @Override
                        public void initSuccess() {
                            if (runnable != null) {
                                runnable.run();
                            }
                        }

                        @Override
                        public void initStart() {

                        }

                        @Override
                        public void initFailed(int errCode) {
                            // Only a decoded message is logged, and runnable is not run on
                            // failure.
                            AppLogger.logError(StringDecoder.decode(""));
                        }
                    }).build();

            BaiduNaviManagerFactory.getBaiduNaviManager().init(BMapApplication.getInstance(), initConfig);
        } catch (Throwable ignores) {
            ignores.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Returns false only when Tencent is not yet initialised and has no key; otherwise true,
     * including when initSdks already set it up.
     */
    public static boolean initTencentNavi() {
        if (!AppState.isTencentInited()) {
            if (StringUtils.isNullOrEmpty(AppState.getTencentKey())) {
                return false;
            }
            AppState.setTencentInited(true);
            // 腾讯导航隐私同意
            TencentMapInitializer.setAgreePrivacy(true);
            TencentNavi.setUserAgreePrivacy(true);
            TencentNavi.Config config = new TencentNavi.Config();
            config.setNavKey(AppState.getTencentKey());
            config.setDeviceId(AppStorage.getInstance().getDeviceId());
            TencentNavi.init(BMapApplication.getInstance(), config);
        }

        return true;
    }
}
