/*
 * Starts the navigation engine: it prepares the outer map view and loads the native library, then
 * builds an init configuration from the caller's credentials, device id and host providers, and
 * hands it with the context to the init manager. The configuration carries a handler through which
 * the engine calls back into the host by integer request codes. requestBundle opens pages on the
 * map-mode controller, forwards a float-view click or returns a sensor angle. requestBoolean loads
 * a library, updates or clears a list, or dispatches open-data objects, and requestObject serves
 * nothing. One lazily created instance is shared through getInstance.
 */
package com.baidu.navisdk.adapter.impl;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.baseline.BNOuterMapViewManager;
import com.baidu.baidunavis.ui.CustomNavView;
import com.baidu.baidunavis.ui.ShortcutFunView;
import com.baidu.baidunavis.ui.SpeakPageView;
import com.baidu.navisdk.framework.interfaces.NaviFunction;

import java.util.ArrayList;

public class NavInitController {

    public static final String TAG = "NavInitController";

    public static NavInitController sInstance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static NavInitController getInstance() {
        if (sInstance == null) {
            sInstance = new NavInitController();
        }
        return sInstance;
    }

    /**
     * The map view and the native library are prepared before the configuration is built and init
     * is called; callback is passed into the configuration unchanged.
     */
    public void initBaseEngine(Context context, String appAg, String sn, String appid, final com.baidu.navisdk.framework.interfaces.InitCallback callback) {
        // 预初始化地图mapview
        BNOuterMapViewManager.getInstance().preInitMapView();
        // 加载so库
        BaiduNaviManager.getInstance().loadBaiduNaviNativeLibrary();

        com.baidu.navisdk.module.init.InitConfig initConfig = new com.baidu.navisdk.module.init.InitConfig.Builder()
                .setAppAg(appAg)
                .setSn(sn)
                .setAppId(appid)
                .setCuid(NavMapAdapter.getInstance().getCuid())//cuid
                .setSnProvider(new hostadapter.SnProvider())
                .setHostServiceProvider(new hostadapter.HostServiceProvider())
                .setHostEnvironmentProvider(new hostadapter.HostEnvironmentProvider())
                .setInitCallback(callback)
                .setHandler(new com.baidu.navisdk.framework.FrameworkCallback.Handler() {

                    @Override
                    public Bundle requestBundle(int what, int arg1, Object obj, Object... args) {
                        // Only code 67 paired with argument 14 opens the speak page; code 67 with
                        // any other arg1 matches no branch and ends at the final null.
                        if (67 == what && 14 == arg1) {
                            //播报
                            SpeakPageView speakPageView = new SpeakPageView();
                            com.baidu.navisdk.ui.routeguide.mapmode.MapModeViewController.getInstance().showPage(speakPageView);
                        } else if (19 == what) {
                            //点击了跳转
                            com.baidu.navisdk.FloatViewController.getInstance().onFloatViewClicked();
                        } else if (92 == what) {
                            //获取地图传感器
                            float angle = com.baidu.navisdk.adapter.impl.base.mapsensor.MapSensorManager.getInstance().getAngle();
                            // This is the only branch of requestBundle that returns a non-null
                            // result, with the angle stored under the key map_sensor_angle.
                            Bundle bundle = new Bundle();
                            bundle.putFloat("map_sensor_angle", angle);
                            return bundle;
                        } else if (124 == what) {
                            Fragment funView = new ShortcutFunView();
                            // obj is cast to Bundle and becomes the fragment's arguments, so a
                            // caller passing any other type here gets a ClassCastException.
                            funView.setArguments((Bundle) obj);
                            com.baidu.navisdk.ui.routeguide.mapmode.MapModeViewController.getInstance().showPage(funView);
                        } else if (125 == what) {
                            Fragment funView = new CustomNavView();
                            funView.setArguments((Bundle) obj);
                            com.baidu.navisdk.ui.routeguide.mapmode.MapModeViewController.getInstance().showPage(funView);
                        }
                        return null;
                    }

                    @Override
                    public boolean requestBoolean(int what, int arg1, Object obj, Object... args) {
                        if (68 == what) {
                            // obj must be a String naming the library to load; the result of the
                            // load is returned directly.
                            String url = (String) obj;
                            return BaiduNaviManager.getInstance().loadNativeLibrary(url);
                        } else if (73 == what) {
                            NaviFunction navi = com.baidu.navisdk.framework.interfaces.InterfaceProvider.getInstance().getNaviFunction();
                            // When there is no navi function or it is not ready yet, the list is
                            // left untouched and the call falls through to return false.
                            if (navi != null && navi.isReady()) {
                                return navi.updateList((ArrayList) obj);
                            }
                        } else if (74 == what) {
                            NaviFunction navi = com.baidu.navisdk.framework.interfaces.InterfaceProvider.getInstance().getNaviFunction();
                            if (navi != null && navi.isReady()) {
                                return navi.clearList();
                            }
                        } else if (93 == what) {
                            // Objects of neither open-data type are ignored, and this branch
                            // returns false whether or not anything was dispatched.
                            if (obj instanceof com.baidu.navisdk.framework.interfaces.opendatasturct.OpenDataStatus) {
                                OpenDataDispatcher.getInstance().dispatch((com.baidu.navisdk.framework.interfaces.opendatasturct.OpenDataStatus) obj);
                            } else if (obj instanceof com.baidu.navisdk.framework.interfaces.opendatasturct.OpenDataEvent) {
                                OpenDataDispatcher.getInstance().dispatch((com.baidu.navisdk.framework.interfaces.opendatasturct.OpenDataEvent) obj);
                            }
                        }
                        // Unknown codes and the not-ready cases above all end here with false.
                        return false;
                    }

                    @Override
                    public Object requestObject(int what, int arg1, Object obj, Object... args) {
                        // No object requests are served; every call gets null.
                        return null;
                    }
                })
                .build();
        // Hands the context and the finished configuration, including the handler and callback
        // above, to the init manager.
        com.baidu.navisdk.module.init.NaviInitManager.getInstance().init(context, initConfig);
    }
}
