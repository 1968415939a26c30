/*
 * Static navigation helpers that turn points of interest, bundles and link strings into screen
 * launches, outside-app intents, WeChat mini-program requests and Baidu walk or bike navigation
 * sessions. Most paths end in startPage, which copies a bundle into an explicit intent. handleUri
 * is the central dispatcher: it parses a prefixed link's query string into the bundle and picks a
 * screen from one query value, and openUri, onTermsClick and onPrivacyClick all feed into it.
 * Navigation runs in a fixed order: startNavigation checks its preconditions and starts the walk
 * or bike engine, and only the engine's success callback plans a route through startWalkRoute or
 * startBikeRoute, whose own success opens the guidance screen and finishes the caller. Shared
 * state lives in AppState, SettingsStore and AppStorage, plus the urlInHandler field, which
 * openUrl uses to stop endless calls between itself and handleUri.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.maps.AMapUtils;
import com.baidu.mapapi.bikenavi.BikeNavigateHelper;
import com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener;
import com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener;
import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError;
import com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam;
import com.baidu.mapapi.bikenavi.params.BikeRouteNodeInfo;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.walknavi.WalkNavigateHelper;
import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener;
import com.baidu.mapapi.walknavi.model.WalkNaviDisplayOption;
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam;
import com.baidu.mapapi.walknavi.params.WalkRouteNodeInfo;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.codec.StringDecoder;

import java.net.URLEncoder;
import java.util.Map;

import app.navi.RouteActivity;
import app.navi.MainActivity;

import me.taldano.bmap.BMapApplication;
import app.navi.LoginActivity;
import me.taldano.bmap.BmapBaseActivity;
import me.taldano.bmap.BmapBaseB;
import me.taldano.bmap.BmapBaseC;
import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.ui.BaseScreenC;
import me.taldano.bmap.ui.BaseScreenD;
import me.taldano.bmap.ui.BaseScreenL;
import me.taldano.bmap.ui.BaseScreenM;
import me.taldano.bmap.ui.BaseScreenN;
import me.taldano.bmap.ui.BaseScreenQ;
import me.taldano.bmap.ui.BaseScreenS;
import me.taldano.bmap.ui.BaseScreenT;
import me.taldano.bmap.BmapBaseA;
import me.taldano.bmap.ui.BmapBaseActivityD;
import me.taldano.bmap.ui.BmapBaseActivityE;
import me.taldano.bmap.ui.BmapBaseActivityF;
import me.taldano.bmap.ui.BmapBaseActivityI;
import me.taldano.bmap.ui.BmapBaseO;

import app.track2.BaseActivity;

import app.literals.AppState;
import app.literals.ServerConfig;

import app.fragment.MainMapFragment;
import app.fragment.MapFragment;

import app.sync.AppStorage;
import app.sync.SettingsStore;

/**
 * Every method is static and the only field is urlInHandler, so the class is used without
 * instances.
 */
public class NavHelper {
    /**
     * Plans a bike route and, on success, hands the same bundle to the guidance screen. It expects
     * BikeNavigateHelper's engine to be ready already; startNavigation ensures this by reaching it
     * only from the engine's success callback through onBikeEngineReady. A null activity or bundle
     * returns silently.
     */
    public static void startBikeRoute(final Activity activity, final Bundle bundle) {
        BikeRouteNodeInfo nodeInfo1;
        BikeRouteNodeInfo nodeInfo2;
        if (activity != null && bundle != null) {
            // The vehicle value is read with a default of 0 and passed unchanged to
            // BikeNaviLaunchParam.vehicle.
            int extraNaviMode = bundle.getInt(StringDecoder.decode(""), 0);
            MyPoiModel startPoi = (MyPoiModel)bundle.getParcelable(StringDecoder.decode(""));
            // The start falls back from the bundle's point to AppState's current location, and to
            // null when neither is known; a null start node is still handed to the launch
            // parameters.
            if (startPoi != null) {
                nodeInfo1 = new BikeRouteNodeInfo();
                nodeInfo1.setLocation(new LatLng(startPoi.getLatitude(), startPoi.getLongitude()));
            } else if (AppState.getMyLocation() != null) {
                nodeInfo1 = new BikeRouteNodeInfo();
                nodeInfo1.setLocation(new LatLng(AppState.getMyLocation().getLatitude(), AppState.getMyLocation().getLongitude()));
            } else {
                nodeInfo1 = null;
            }
            MyPoiModel endPoi = (MyPoiModel)bundle.getParcelable(StringDecoder.decode(""));
            // Without an end point nothing is planned and no message is shown, unlike a planning
            // failure.
            if (endPoi != null) {
                nodeInfo2 = new BikeRouteNodeInfo();
                nodeInfo2.setLocation(new LatLng(endPoi.getLatitude(), endPoi.getLongitude()));
                // Building the parameters or calling routePlanWithRouteNode may throw; the catch
                // logs the error and shows a message, so a planning error never escapes to the
                // caller.
                try {
                    BikeNaviLaunchParam bikeParam = new BikeNaviLaunchParam().startNodeInfo(nodeInfo1).endNodeInfo(nodeInfo2)
                            .vehicle(extraNaviMode);
                    BikeNavigateHelper.getInstance().routePlanWithRouteNode(bikeParam, new IBRoutePlanListener() {
                        @Override
                        public void onRoutePlanStart() {}

                        @Override
                        public void onRoutePlanSuccess() {
                            // The guidance screen receives the original bundle with its points and
                            // mode, and the calling activity is finished so that back does not
                            // return to it.
                            startPage(activity, BmapBaseC.class, bundle, null);
                            activity.finish();
                        }

                        @Override
                        public void onRoutePlanFail(final BikeRoutePlanError bikeRoutePlanError) {
                            // Planning failures reach the user only as a toast; the error object
                            // is not inspected.
                            showMessage(activity, StringDecoder.decode(""));
                        }
                    });
                } catch (final Exception e) {
                    AppLogger.printError(e);
                    showMessage(activity, StringDecoder.decode(""));
                }
            }
        }
    }

    /**
     * Walk counterpart of startBikeRoute, with the same start fallback, success and failure
     * handling. It is reached from startNavigation through onWalkEngineReady once
     * WalkNavigateHelper's engine is ready.
     */
    public static void startWalkRoute(final Activity activity, final Bundle bundle) {
        WalkRouteNodeInfo nodeInfo1;
        WalkRouteNodeInfo nodeInfo2;
        if (activity != null && bundle != null) {
            final int extraNaviMode = bundle.getInt(StringDecoder.decode(""), 0);
            // A mode value of 1 ends the call with a toast before any node is built, so no route
            // is planned for it; other values, including the default 0, continue.
            if (1 == extraNaviMode) {
                ToastUtils.show(StringDecoder.decode(""));
                return;
            }
            MyPoiModel startPoi = (MyPoiModel)bundle.getParcelable(StringDecoder.decode(""));
            if (startPoi != null) {
                nodeInfo1 = new WalkRouteNodeInfo();
                nodeInfo1.setLocation(new LatLng(startPoi.getLatitude(), startPoi.getLongitude()));
            } else if (AppState.getMyLocation() != null) {
                nodeInfo1 = new WalkRouteNodeInfo();
                nodeInfo1.setLocation(new LatLng(AppState.getMyLocation().getLatitude(), AppState.getMyLocation().getLongitude()));
            } else {
                nodeInfo1 = null;
            }
            MyPoiModel endPoi = (MyPoiModel)bundle.getParcelable(StringDecoder.decode(""));
            // As in the bike path, a bundle with no end point returns without planning and without
            // a message.
            if (endPoi != null) {
                nodeInfo2 = new WalkRouteNodeInfo();
                nodeInfo2.setLocation(new LatLng(endPoi.getLatitude(), endPoi.getLongitude()));
                try {
                    WalkNaviLaunchParam walkParam = new WalkNaviLaunchParam().startNodeInfo(nodeInfo1).endNodeInfo(nodeInfo2)
                            .extraNaviMode(extraNaviMode);
                    // The display option is set on the shared WalkNavigateHelper instance before
                    // planning, so it applies to the session that the success callback opens.
                    final WalkNaviDisplayOption mWalkNaviDisplayOption = new WalkNaviDisplayOption();
                    mWalkNaviDisplayOption.showDialogWithExitNavi_2(true);
                    WalkNavigateHelper.getInstance().setWalkNaviDisplayOption(mWalkNaviDisplayOption);
                    WalkNavigateHelper.getInstance().routePlanWithRouteNode(walkParam, new IWRoutePlanListener() {
                        @Override
                        public void onRoutePlanStart() {}

                        @Override
                        public void onRoutePlanSuccess() {
                            startPage(activity, BmapBaseC.class, bundle, null);
                            activity.finish();
                        }

                        @Override
                        public void onRoutePlanFail(final WalkRoutePlanError walkRoutePlanError) {
                            showMessage(activity, StringDecoder.decode(""));
                        }
                    });
                } catch (Exception e) {
                    AppLogger.printError(e);
                    showMessage(activity, StringDecoder.decode(""));
                }
            }
        }
    }

    /**
     * Launches targetClass, with a copy of extras when they are given. The shared-element
     * transition is used only when all three hold: the context is an Activity
     * (makeSceneTransitionAnimation needs one), a view is given, and the device runs API 21 or
     * later. Otherwise a plain startActivity runs. No NEW_TASK flag is added here.
     */
    public static void startPage(final Context context, final Class targetClass, final Bundle extras, final View view) {
        final Intent intent = new Intent(context, targetClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (context instanceof Activity && view != null && Build.VERSION.SDK_INT >= 21) {
            // The string passed here is the shared element's transition name; the target screen
            // needs a view with the same name for the animation to match.
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity)context, view, StringDecoder.decode("")).toBundle());
        }
        else {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the home screen with the given bundle as extras; handleUri uses it when MainActivity
     * is not alive, so the link's values arrive there as extras.
     */
    public static void openHome(final Context context, final Bundle bundle) {
        startPage(context, BmapBaseActivity.class, bundle, null);
    }

    /**
     * Same as openPoiPage with the share flag false.
     */
    public static void showPoi(final Context context, final MyPoiModel myPoiModel) {
        openPoiPage(context, myPoiModel, false);
    }

    /** The link that openUrl is handing to the app's own handler, which may hand it back. */
    private static String urlInHandler;

    /**
     * First tries to show the link through a system intent in a new task. If no activity takes it,
     * the link goes to openUri, which may route it back here. urlInHandler holds the link during
     * that call, so a second failure for the same link stops instead of looping.
     */
    public static void openUrl(final Context context, final String s) {
        try {
            final Intent intent = new Intent(StringDecoder.decode(""));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(StringDecoder.decode(""));
            intent.setData(Uri.parse(s));
            context.startActivity(intent);
        }
        catch (final Exception e) {
            AppLogger.printError(e);
            // Example: link X fails, urlInHandler becomes X, and handleUri calls openUrl(X) again.
            // That second failure sees X equal to urlInHandler and returns, and the first call
            // then clears the field.
            if (!s.equals(urlInHandler)) {
                urlInHandler = s;
                openUri(context, s);
                // Clearing after the call lets the same link be retried through the handler later.
                urlInHandler = null;
            }
        }
    }

    /**
     * Returns what handleUri reports: the query selector for prefixed links (which may be null),
     * the link itself for other links, or null for a null or empty link.
     */
    public static String openUri(final Context context, final String s) {
        return handleUri(context, s, null, null);
    }

    /**
     * Opens the route planner screen. A null start is replaced by the current location. A start
     * whose latitude or longitude is exactly 0.0 stops with a toast, so an explicit start at zero
     * is not replaced, unlike in openRouteWithMode.
     */
    public static void openRoute(final Context context, final MyPoiModel myPoiModel, final MyPoiModel myPoiModel2) {
        MyPoiModel myPoiModel3 = myPoiModel;
        if (myPoiModel == null) {
            myPoiModel3 = AppState.getMyLocation();
        }
        if (myPoiModel3 == null || 0.0 == myPoiModel3.getLatitude() || 0.0 == myPoiModel3.getLongitude()) {
            ToastUtils.show(StringDecoder.decode(""));
            return;
        }
        final Bundle bundle = new Bundle();
        if (myPoiModel2 != null) {
            // AMapUtils.calculateLineDistance returns metres. For example, with a limit of 1000, a
            // distance of 800 m picks mode 1 and 1500 m picks getStartMode. With no destination no
            // mode key is written at all.
            if (AMapUtils.calculateLineDistance(myPoiModel3.toLatLng(), myPoiModel2.toLatLng()) <= SettingsStore.getInstance().getSpeedLimitMax()) {
                bundle.putInt(StringDecoder.decode(""), 1);
            }
            else {
                bundle.putInt(StringDecoder.decode(""), SettingsStore.getInstance().getStartMode());
            }
        }
        // Both points are written even when the destination is null, so the planner can receive a
        // start with no end.
        bundle.putParcelable(StringDecoder.decode(""), myPoiModel3);
        bundle.putParcelable(StringDecoder.decode(""), myPoiModel2);
        startPage(context, BaseScreenL.class, bundle, null);
    }

    /**
     * Launches the route planner with an explicit mode n, map type state and flag b. Unlike
     * openRoute, a start with a 0.0 coordinate is also replaced by the current location before the
     * check. Mode 0 with a destination lets distance decide, as in openRoute; any other n, or a
     * missing destination, stores n as is.
     */
    public static void openRouteWithMode(final Context context, final MyPoiModel myPoiModel, final MyPoiModel myPoiModel2, final int n, final int state, final boolean b) {
        MyPoiModel myPoiModel3 = myPoiModel;
        if (myPoiModel == null || 0.0 == myPoiModel.getLatitude() || 0.0 == myPoiModel.getLongitude()) {
            myPoiModel3 = AppState.getMyLocation();
        }
        if (myPoiModel3 == null || 0.0 == myPoiModel3.getLatitude() || 0.0 == myPoiModel3.getLongitude()) {
            ToastUtils.show(StringDecoder.decode(""));
            return;
        }
        final Bundle bundle = new Bundle();
        if (myPoiModel2 != null && 0 == n) {
            if (AMapUtils.calculateLineDistance(myPoiModel3.toLatLng(), myPoiModel2.toLatLng()) <= SettingsStore.getInstance().getSpeedLimitMax()) {
                bundle.putInt(StringDecoder.decode(""), 1);
            }
            else {
                bundle.putInt(StringDecoder.decode(""), SettingsStore.getInstance().getStartMode());
            }
        }
        else {
            bundle.putInt(StringDecoder.decode(""), n);
        }
        // Map types 0, 1 and 2 are kept. Any other value, such as 5 or -1, is replaced by
        // AppState's current map type.
        int k = state;
        if (state != 0) {
            k = state;
            if (state != 1) {
                k = state;
                if (state != 2) {
                    k = AppState.getMapType();
                }
            }
        }
        bundle.putInt(StringDecoder.decode(""), k);
        bundle.putParcelable(StringDecoder.decode(""), myPoiModel3);
        bundle.putParcelable(StringDecoder.decode(""), myPoiModel2);
        // handleUri passes here whether one query value equals a fixed literal.
        bundle.putBoolean(StringDecoder.decode(""), b);
        startPage(context, BaseScreenL.class, bundle, null);
    }

    /**
     * Opens a detail page for a point; a null context or point does nothing. An attached extra
     * wins and opens page code 26 with only that extra. Otherwise at least one of the three uids
     * must be non-empty. The uid matching the point's map type (0 primary, 1 secondary, 2
     * tertiary) is stored with a link built from it, and page code 53 opens. A point whose map
     * type matches none of its uids still opens code 53 with only the point; a point with no uid
     * at all shows a toast.
     */
    public static void openPoiPage(final Context context, final MyPoiModel myPoiModel, final boolean b) {
        if (context != null && myPoiModel != null) {
            if (myPoiModel.getExtra() != null) {
                final Bundle bundle = new Bundle();
                bundle.putParcelable(StringDecoder.decode(""), myPoiModel.getExtra());
                bundle.putInt(StringDecoder.decode(""), 26);
                startPage(context, BmapBaseA.class, bundle, null);
            }
            else if (!StringUtils.isNullOrEmpty(myPoiModel.getPrimaryUid()) || !StringUtils.isNullOrEmpty(myPoiModel.getSecondaryUid()) || !StringUtils.isNullOrEmpty(myPoiModel.getTertiaryUid())) {
                final Bundle bundle2 = new Bundle();
                bundle2.putParcelable(StringDecoder.decode(""), myPoiModel);
                // Example: map type 0 with a primary uid stores the uid and a link made of a fixed
                // prefix, the uid and, when b is true, a fixed suffix; with b false the suffix is
                // empty.
                if (!StringUtils.isNullOrEmpty(myPoiModel.getPrimaryUid()) && 0 == myPoiModel.getMapType()) {
                    bundle2.putString(StringDecoder.decode(""), myPoiModel.getPrimaryUid());
                    final StringBuilder sb = new StringBuilder();
                    final StringBuilder sb2 = new StringBuilder();
                    String share_url;
                    if (b) {
                        share_url = StringDecoder.decode("");
                    }
                    else {
                        share_url = "";
                    }
                    bundle2.putString(StringDecoder.decode(""), sb.append(sb2.append(StringDecoder.decode("")).append(myPoiModel.getPrimaryUid()).toString()).append(share_url).toString());
                }
                else if (!StringUtils.isNullOrEmpty(myPoiModel.getSecondaryUid()) && 1 == myPoiModel.getMapType()) {
                    bundle2.putString(StringDecoder.decode(""), myPoiModel.getSecondaryUid());
                    // Source type 2 picks a different link prefix from every other source type;
                    // the uid is appended the same way in both cases.
                    if (myPoiModel.getSourceType() == 2) {
                        bundle2.putString(StringDecoder.decode(""), StringDecoder.decode("") + myPoiModel.getSecondaryUid());
                    }
                    else {
                        bundle2.putString(StringDecoder.decode(""), StringDecoder.decode("") + myPoiModel.getSecondaryUid());
                    }
                }
                else if (!StringUtils.isNullOrEmpty(myPoiModel.getTertiaryUid()) && 2 == myPoiModel.getMapType()) {
                    bundle2.putString(StringDecoder.decode(""), myPoiModel.getTertiaryUid());
                    if (myPoiModel.getSourceType() == 2) {
                        // For source type 2 the tertiary link also gets a fixed suffix after the
                        // uid.
                        bundle2.putString(StringDecoder.decode(""), StringDecoder.decode("") + myPoiModel.getTertiaryUid() + StringDecoder.decode(""));
                    }
                    else {
                        bundle2.putString(StringDecoder.decode(""), StringDecoder.decode("") + myPoiModel.getTertiaryUid());
                    }
                }
                // Code 53 is the same code handleUri uses when it hands a plain link to BmapBaseA.
                bundle2.putInt(StringDecoder.decode(""), 53);
                startPage(context, BmapBaseA.class, bundle2, null);
            }
            else {
                ToastUtils.show(StringDecoder.decode(""));
            }
        }
    }

    /**
     * Shows four actions for a point; the chosen index, 0 to 3, goes to onPoiActionClick with the
     * same context and point.
     */
    public static void showPoiActionDialog(final Context context, final MyPoiModel myPoiModel) {
        final CharSequence[] items = { StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") };
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringDecoder.decode(""));
        builder.setItems(items, (dialogInterface, n) -> onPoiActionClick(context, myPoiModel, dialogInterface, n));
        DialogUtils.show(builder.create());
    }

    /**
     * Writes 1 into the caller's bundle before opening the planner, so the caller's bundle changes
     * too; the bundle must not be null.
     */
    public static void openRouteList(final Activity activity, final Bundle bundle) {
        bundle.putInt(StringDecoder.decode(""), 1);
        startPage(activity, BaseScreenL.class, bundle, null);
    }

    /**
     * Launches the app's own package through launchApp and ignores whether that worked.
     */
    public static void launchDefaultApp(final Context context) {
        launchApp(context, AppUtils.getPackageName(context));
    }

    /** The route line from the cruise screen: the app's own route planner from {@code start} to {@code end}. */
    public static void launchDefaultApp(final Context context, final MyPoiModel start, final MyPoiModel end) {
        openRoute(context, start, end);
    }

    /** The sign-in screen, for a job that needs a signed-in user. */
    public static void openLogin(final Context context, final Bundle bundle) {
        startPage(context, LoginActivity.class, bundle, null);
    }

    /**
     * Launches the main activity of package s. The package manager's launch intent supplies only
     * the component; a new intent with a fixed action and category plus NEW_TASK is started in its
     * place. Returns true only when startActivity returns without error. A package with no launch
     * intent, or any Throwable, gives false without logging.
     */
    public static boolean launchApp(final Context context, final String s) {
        try {
            final Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(s);
            if (launchIntentForPackage != null) {
                final Intent intent = new Intent(StringDecoder.decode(""));
                intent.addCategory(StringDecoder.decode(""));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(launchIntentForPackage.getComponent());
                context.startActivity(intent);
                return true;
            }
        }
        catch (final Throwable t) {}
        return false;
    }

    /**
     * Entry point for turn-by-turn navigation. The checks run in order and the first that fails
     * ends the call: null inputs, the application class, a settings flag, map SDK setup, network,
     * then the location provider. The mode read from the bundle (default 3) picks the walk engine
     * (1), the bike engine (2) or MapSdkInit.initNavi (3); any other value starts nothing. Engine
     * setup is asynchronous, so the route is planned later, in its callback.
     */
    public static void startNavigation(final Activity activity, final Bundle bundle) {
        if (activity == null || bundle == null) {
            return;
        }
        // When the running application object is not a BMapApplication, both stores are cleared
        // and the app quits through BMapApplication's instance, and navigation does not start.
        if (!(activity.getApplication() instanceof BMapApplication)) {
            SettingsStore.getInstance().clearAll();
            AppStorage.getInstance().clearAll();
            BMapApplication.getInstance().quitApp(true);
            return;
        }
        if (!SettingsStore.getInstance().isTerrain()) {
            ToastUtils.show(StringDecoder.decode(""));
            return;
        }
        if (!MapSdkInit.initBaiduSdk()) {
            ToastUtils.show(StringDecoder.decode(""));
            return;
        }
        if (!AppUtils.isNetworkAvailable(activity)) {
            ToastUtils.show(StringDecoder.decode(""));
            return;
        }
        // With the provider off, a dialog offers the settings screen and the call returns;
        // navigation does not resume by itself once the user turns the provider on.
        if (!((LocationManager)activity.getSystemService(StringDecoder.decode(""))).isProviderEnabled(StringDecoder.decode(""))) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(StringDecoder.decode(""));
            builder.setPositiveButton(StringDecoder.decode(""), (dialogInterface, n) -> openLocationSettings(activity, dialogInterface, n));
            builder.setNegativeButton(StringDecoder.decode(""), null);
            DialogUtils.show(builder.create());
            return;
        }
        // Example: a bundle without this key gives 3, so MapSdkInit.initNavi runs and its callback
        // opens BmapBaseB and finishes the activity.
        final int int1 = bundle.getInt(StringDecoder.decode(""), 3);
        if (1 == int1) {
            WalkNavigateHelper.getInstance().initNaviEngine(activity, new IWEngineInitListener() {
                @Override
                public void engineInitSuccess() {
                    onWalkEngineReady(activity, bundle);
                }

                @Override
                public void engineInitFail() {
                    showMessage(activity, StringDecoder.decode(""));
                }
            });
        }
        else if (2 == int1) {
            BikeNavigateHelper.getInstance().initNaviEngine(activity, new IBEngineInitListener() {
                @Override
                public void engineInitSuccess() {
                    onBikeEngineReady(activity, bundle);
                }

                @Override
                public void engineInitFail() {
                    showMessage(activity, StringDecoder.decode(""));
                }
            });
        }
        else if (3 == int1) {
            MapSdkInit.initNavi(() -> jumpAndFinish(activity, bundle));
        }
        // Runs on TaskExecutor after every mode choice, including values that start nothing, and
        // does not wait for the engine callbacks.
        TaskExecutor.getInstance().execute(() -> initNaviEngines());
    }

    /**
     * Tries seven class names in turn; whenever Class.forName loads one, both SettingsStore and
     * AppStorage are cleared. A name that cannot be loaded throws, the empty catch swallows it,
     * and the next name is tried, so no one check stops the others. Each block stands alone, so
     * the stores can be cleared more than once.
     */
    public static void initNaviEngines() {
        try {
            Class.forName(StringDecoder.decode(""));
            SettingsStore.getInstance().clearAll();
            AppStorage.getInstance().clearAll();
        }
        catch (Throwable t) {}
        try {
            Class.forName(StringDecoder.decode(""));
            SettingsStore.getInstance().clearAll();
            AppStorage.getInstance().clearAll();
        }
        catch (Throwable t2) {}
        try {
            Class.forName(StringDecoder.decode(""));
            SettingsStore.getInstance().clearAll();
            AppStorage.getInstance().clearAll();
        }
        catch (Throwable t3) {}
        try {
            Class.forName(StringDecoder.decode(""));
            SettingsStore.getInstance().clearAll();
            AppStorage.getInstance().clearAll();
        }
        catch (Throwable t4) {}
        try {
            Class.forName(StringDecoder.decode(""));
            SettingsStore.getInstance().clearAll();
            AppStorage.getInstance().clearAll();
        }
        catch (Throwable t5) {}
        try {
            Class.forName(StringDecoder.decode(""));
            SettingsStore.getInstance().clearAll();
            AppStorage.getInstance().clearAll();
        }
        catch (Throwable t6) {}
        try {
            Class.forName(StringDecoder.decode(""));
            SettingsStore.getInstance().clearAll();
            AppStorage.getInstance().clearAll();
        }
        catch (Throwable t7) {}
    }

    /**
     * Opens BmapBaseA with page code 12. A null bundle is replaced by a new one; a given bundle is
     * changed in place.
     */
    public static void openMainWithType(final Context context, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(StringDecoder.decode(""), 12);
        startPage(context, BmapBaseA.class, bundle, null);
    }

    /**
     * Shares a point as text through a system chooser. The link text holds longitude, latitude,
     * the URL-encoded name, latitude again and longitude again between fixed pieces, plus the
     * description when there is one. The message body is the description, or a default text,
     * followed by that link. Any exception, such as a null point or name or an unsupported
     * encoding name, is logged and shown as a toast.
     */
    public static void sharePoi(final Context context, final MyPoiModel myPoiModel) {
        try {
            final StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            sb.append(myPoiModel.getLongitude());
            sb.append(StringDecoder.decode(""));
            sb.append(myPoiModel.getLatitude());
            sb.append(StringDecoder.decode(""));
            sb.append(URLEncoder.encode(myPoiModel.getName(), StringDecoder.decode("")));
            sb.append(StringDecoder.decode(""));
            sb.append(myPoiModel.getLatitude());
            sb.append(StringDecoder.decode(""));
            sb.append(myPoiModel.getLongitude());
            String string;
            if (!StringUtils.isNullOrEmpty(myPoiModel.getDescription())) {
                string = StringDecoder.decode("") + myPoiModel.getDescription();
            }
            else {
                string = "";
            }
            sb.append(string);
            final String string2 = sb.toString();
            final Intent intent = new Intent(StringDecoder.decode(""));
            intent.setType(StringDecoder.decode(""));
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
            final StringBuilder sb2 = new StringBuilder();
            String s;
            if (!StringUtils.isNullOrEmpty(myPoiModel.getDescription())) {
                s = myPoiModel.getDescription();
            }
            else {
                s = StringDecoder.decode("");
            }
            sb2.append(s);
            sb2.append(string2);
            intent.putExtra(StringDecoder.decode(""), sb2.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(intent, StringDecoder.decode("")));
        }
        catch (final Exception ex) {
            AppLogger.printError(ex);
            showMessage(context, StringDecoder.decode(""));
        }
    }

    /**
     * Shows the terms and privacy dialog, built from a layout with two underlined links. Agreeing
     * stores true and runs runnable; rejecting stores false and runs runnable3. Both answers are
     * recorded, so the caller learns the answer from which runnable ran.
     */
    public static void showPrivacyDialog(final Context context, final Runnable runnable, final Runnable runnable2, final Runnable runnable3) {
        final View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_app_doc, null, false);
        final TextView textView = inflate.findViewById(R.id.text_terms);
        // setFlags replaces every paint flag with underline only, which also drops anti-aliasing,
        // so setAntiAlias must come after it.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        // Both links open through openUri with ServerConfig's base URL and a fixed path, built in
        // onTermsClick and onPrivacyClick.
        textView.setOnClickListener(view -> onTermsClick(context, view));
        final TextView textView2 = inflate.findViewById(R.id.text_privacy);
        textView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView2.getPaint().setAntiAlias(true);
        textView2.setOnClickListener(view -> onPrivacyClick(context, view));
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringDecoder.decode(""));
        builder.setView(inflate);
        builder.setPositiveButton(StringDecoder.decode(""), (dialogInterface, n) -> onPrivacyAgree(runnable, dialogInterface, n));
        builder.setNegativeButton(StringDecoder.decode(""), (dialogInterface, n) -> onPrivacyReject(runnable3, dialogInterface, n));
        DialogUtils.show(builder.create());
    }

    /**
     * Success target for the walk engine; startNavigation calls it only after engineInitSuccess.
     */
    public static void onWalkEngineReady(final Activity activity, final Bundle bundle) {
        startWalkRoute(activity, bundle);
    }

    /**
     * Success target for the bike engine, reached the same way as onWalkEngineReady.
     */
    public static void onBikeEngineReady(final Activity activity, final Bundle bundle) {
        startBikeRoute(activity, bundle);
    }

    /**
     * The mode 3 path of startNavigation: opens BmapBaseB with the bundle and finishes the
     * activity.
     */
    public static void jumpAndFinish(final Activity activity, final Bundle bundle) {
        startPage(activity, BmapBaseB.class, bundle, null);
        activity.finish();
    }

    /**
     * The context is ignored; the toast library is called without it.
     */
    public static void showMessage(final Context context, final String s) {
        ToastUtils.show(s);
    }

    /**
     * Same as showMessage but takes no context, which suits openMiniProgram, since it has none.
     */
    public static void showToast(final String s) {
        ToastUtils.show(s);
    }

    /**
     * Starts a system settings screen with a fixed action; the dialog and button arguments are
     * ignored, and a failure is only logged.
     */
    public static void openLocationSettings(final Activity activity, final DialogInterface dialogInterface, final int n) {
        try {
            activity.startActivity(new Intent(StringDecoder.decode("")));
        }
        catch (final Exception e) {
            AppLogger.printError(e);
        }
    }

    /**
     * Handles the dialog index: 0 shows the point's details, 1 dials its contact, and 2 and 3 use
     * the point as route start or end. Any other index does nothing.
     */
    public static void onPoiActionClick(final Context context, final MyPoiModel myPoiModel, final DialogInterface dialogInterface, final int n) {
        if (n == 0) {
            showPoi(context, myPoiModel);
        }
        else if (1 == n) {
            if (!StringUtils.isNullOrEmpty(myPoiModel.getContact())) {
                try {
                    final Intent intent = new Intent(StringDecoder.decode(""));
                    // The contact is appended to a fixed scheme prefix and parsed as a URI. A
                    // failure to start it is logged, and an empty contact shows a toast instead.
                    intent.setData(Uri.parse(StringDecoder.decode("") + myPoiModel.getContact()));
                    context.startActivity(intent);
                }
                catch (final Exception e) {
                    AppLogger.printError(e);
                }
            }
            else {
                ToastUtils.show(StringDecoder.decode(""));
            }
        }
        else if (2 == n || 3 == n) {
            final Activity topActivity = BMapApplication.getInstance().getTopActivity();
            // When the top activity is a RouteActivity, the point goes straight into that planner
            // and the current activity is finished, so the user returns to the open planner;
            // otherwise a new planner opens through openRoute.
            if (topActivity != null && topActivity instanceof RouteActivity) {
                if (2 == n) {
                    ((RouteActivity)topActivity).setStartPoint(myPoiModel);
                }
                else if (3 == n) {
                    ((RouteActivity)topActivity).setEndPoint(myPoiModel);
                }
                if (context instanceof Activity) {
                    ((Activity)context).finish();
                }
            }
            else if (2 == n) {
                // As a start with no destination, openRoute stores no mode; as a destination, the
                // null start becomes the current location.
                openRoute(context, myPoiModel, null);
            }
            else if (3 == n) {
                openRoute(context, null, myPoiModel);
            }
        }
    }

    /**
     * Stores the chosen map type and restarts the main screen with a cleared stack; the dialog
     * arguments are ignored.
     */
    public static void onTypeSelected(final int currentType, final Context context, final DialogInterface dialogInterface, final int n) {
        AppState.setMapType(currentType);
        openMainAndClearStack(context, null);
    }

    /**
     * Agreement is stored before the callback runs, so the callback already sees the stored value.
     */
    public static void onPrivacyAgree(final Runnable runnable, final DialogInterface dialogInterface, final int n) {
        SettingsStore.getInstance().setPrivacyAgreed(true);
        if (runnable != null) {
            runnable.run();
        }
    }

    public static void onPrivacyReject(final Runnable runnable, final DialogInterface dialogInterface, final int n) {
        SettingsStore.getInstance().setPrivacyAgreed(false);
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Builds the terms link from the server base URL and a fixed path and sends it through
     * handleUri.
     */
    public static void onTermsClick(final Context context, final View view) {
        openUri(context, ServerConfig.getBaseUrl() + StringDecoder.decode(""));
    }

    /**
     * Same as onTermsClick with the privacy path.
     */
    public static void onPrivacyClick(final Context context, final View view) {
        openUri(context, ServerConfig.getBaseUrl() + StringDecoder.decode(""));
    }

    /**
     * Finishes every activity in the application's stack that is not already finishing, then opens
     * BmapBaseActivity with bundle. Any Throwable while walking the stack is swallowed, so the new
     * screen still opens. The context may be one of the activities just finished; startActivity is
     * still called on it.
     */
    public static void openMainAndClearStack(final Context context, final Bundle bundle) {
        if (BMapApplication.getInstance().getActivityStack() != null && !BMapApplication.getInstance().getActivityStack().isEmpty()) {
            try {
                for (final Activity element : BMapApplication.getInstance().getActivityStack()) {
                    if (element != null && !element.isFinishing()) {
                        element.finish();
                    }
                }
            }
            catch (Throwable t) {}
        }
        startPage(context, BmapBaseActivity.class, bundle, null);
    }

    /**
     * Routes a link. A link with the app's prefix is parsed: every query pair is copied into
     * bundle as a string, and the value under one fixed key selects the target. That value is
     * returned even when it matches no branch and nothing opens. Other links go to openUrl, a mini
     * program or page code 53, or are ignored, and the link itself is returned. A null or empty
     * link does nothing and returns null. A null bundle is replaced by a new one; a given bundle
     * is filled in place.
     */
    public static String handleUri(final Context context, final String s, Bundle bundle, final View view) {
        if (s != null && !s.isEmpty()) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            if (s.startsWith(StringDecoder.decode(""))) {
                final Map<String, String> queryString = StringUtils.parseQueryString(s);
                final String s2 = queryString.get(StringDecoder.decode(""));
                // Copying every pair first means each target below gets the raw query values as
                // extras, plus whatever its branch adds.
                for (final Map.Entry<String, String> entry : queryString.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                // Map type switch: with MainActivity alive the user confirms in a dialog; without
                // it the type is set at once and the main screen restarts.
                if (StringDecoder.decode("").equals(s2)) {
                    final String s3 = queryString.get(StringDecoder.decode(""));
                    if (!StringUtils.isNullOrEmpty(s3)) {
                        if (MainActivity.getInstance() != null && !MainActivity.getInstance().isFinishing()) {
                            // n indexes R.array.type_map: the first literal gives 1, the second
                            // gives 0, the third keeps the default 2, and any other value gives
                            // -1, which shows no dialog. Example: an unknown value leaves n at -1
                            // and nothing happens.
                            int n = 2;
                            if (StringDecoder.decode("").equalsIgnoreCase(s3)) {
                                n = 1;
                            }
                            else if (StringDecoder.decode("").equalsIgnoreCase(s3)) {
                                n = 0;
                            }
                            else if (!StringDecoder.decode("").equalsIgnoreCase(s3)) {
                                n = -1;
                            }
                            if (n > -1) {
                                Activity topActivity = BMapApplication.getInstance().getTopActivity();
                                // The dialog needs a live activity window, so a missing or
                                // finishing top activity is replaced by MainActivity, which was
                                // checked as alive above.
                                if (topActivity == null || topActivity.isFinishing()) {
                                    topActivity = MainActivity.getInstance();
                                }
                                // n is copied into a final local because the lambda can only
                                // capture an effectively final value.
                                final int selectedType = n;
                                DialogUtils.show(new AlertDialog.Builder(topActivity)
                                        .setMessage(StringDecoder.decode("")
                                        + context.getResources().getStringArray(R.array.type_map)[n] + StringDecoder.decode(""))
                                        .setPositiveButton(StringDecoder.decode(""), (dialogInterface, which) -> onTypeSelected(selectedType, context, dialogInterface, which))
                                        .setNegativeButton(StringDecoder.decode(""), null).create());
                            }
                        }
                        else {
                            // Here an unknown value changes no map type, yet the stack is still
                            // cleared and the main screen reopened.
                            if (StringDecoder.decode("").equalsIgnoreCase(s3)) {
                                AppState.setMapType(1);
                            }
                            else if (StringDecoder.decode("").equalsIgnoreCase(s3)) {
                                AppState.setMapType(0);
                            }
                            else if (StringDecoder.decode("").equalsIgnoreCase(s3)) {
                                AppState.setMapType(2);
                            }
                            openMainAndClearStack(context, null);
                        }
                    }
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    // Point link: the name, latitude and longitude come from the query, and the
                    // point uses the current map type.
                    final MyPoiModel myPoiModel = new MyPoiModel(AppState.getMapType());
                    if (!StringUtils.isNullOrEmpty(queryString.get(StringDecoder.decode("")))) {
                        myPoiModel.setName(queryString.get(StringDecoder.decode("")));
                    }
                    // Both parses share one try, so a bad latitude also leaves the longitude
                    // unparsed; the exception is only printed.
                    try {
                        if (!StringUtils.isNullOrEmpty(queryString.get(StringDecoder.decode("")))) {
                            myPoiModel.setLatitude(Double.parseDouble(queryString.get(StringDecoder.decode(""))));
                        }
                        if (!StringUtils.isNullOrEmpty(queryString.get(StringDecoder.decode("")))) {
                            myPoiModel.setLongitude(Double.parseDouble(queryString.get(StringDecoder.decode(""))));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // A point needs a name and two non-zero coordinates; otherwise the link does
                    // nothing and shows no message.
                    if (!StringUtils.isNullOrEmpty(myPoiModel.getName()) && 0.0 != myPoiModel.getLatitude() && 0.0 != myPoiModel.getLongitude()) {
                        bundle.putInt(StringDecoder.decode(""), 124);
                        bundle.putParcelable(StringDecoder.decode(""), myPoiModel);
                        // With MainActivity alive, every other activity in the stack is finished
                        // and the bundle is passed to MainActivity's fragment; otherwise the home
                        // screen starts with the bundle.
                        if (MainActivity.getInstance() != null && !MainActivity.getInstance().isFinishing()) {
                            if (BMapApplication.getInstance().getActivityStack() != null) {
                                for (final Activity element : BMapApplication.getInstance().getActivityStack()) {
                                    if (!(element instanceof MainActivity) && !element.isFinishing()) {
                                        element.finish();
                                    }
                                }
                            }
                            MainActivity.getInstance().passBundleToFragment(bundle);
                        }
                        else {
                            openHome(context, bundle);
                        }
                    }
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    // Route link: the destination is built the same way as in the point link, and
                    // code 123 marks it.
                    final MyPoiModel myPoiModel2 = new MyPoiModel(AppState.getMapType());
                    if (!StringUtils.isNullOrEmpty(queryString.get(StringDecoder.decode("")))) {
                        myPoiModel2.setName(queryString.get(StringDecoder.decode("")));
                    }
                    try {
                        if (!StringUtils.isNullOrEmpty(queryString.get(StringDecoder.decode("")))) {
                            myPoiModel2.setLatitude(Double.parseDouble(queryString.get(StringDecoder.decode(""))));
                        }
                        if (!StringUtils.isNullOrEmpty(queryString.get(StringDecoder.decode("")))) {
                            myPoiModel2.setLongitude(Double.parseDouble(queryString.get(StringDecoder.decode(""))));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (!StringUtils.isNullOrEmpty(myPoiModel2.getName()) && 0.0 != myPoiModel2.getLatitude() && 0.0 != myPoiModel2.getLongitude()) {
                        bundle.putInt(StringDecoder.decode(""), 123);
                        bundle.putParcelable(StringDecoder.decode(""), myPoiModel2);
                        MyPoiModel g;
                        // A start is used only when both its latitude and longitude values are
                        // non-empty. If either parse fails, the start falls back to AppState's
                        // current location, dropping any value already parsed.
                        if (!StringUtils.isNullOrEmpty(queryString.get(StringDecoder.decode(""))) && !StringUtils.isNullOrEmpty(queryString.get(StringDecoder.decode("")))) {
                            g = new MyPoiModel(AppState.getMapType());
                            try {
                                g.setLatitude(Double.parseDouble(queryString.get(StringDecoder.decode(""))));
                                g.setLongitude(Double.parseDouble(queryString.get(StringDecoder.decode(""))));
                                g.setName(queryString.get(StringDecoder.decode("")));
                            } catch (NumberFormatException e) {
                                g = AppState.getMyLocation();
                            }
                        }
                        else {
                            g = AppState.getMyLocation();
                        }
                        bundle.putParcelable(StringDecoder.decode(""), g);
                        // Mode defaults to 3, and the three literals map to 4, 1 and 2. Since the
                        // result is never 0, openRouteWithMode stores it as is and never chooses
                        // by distance.
                        int mode = 3;
                        final String s5 = queryString.get(StringDecoder.decode(""));
                        if (StringDecoder.decode("").equalsIgnoreCase(s5)) {
                            mode = 4;
                        }
                        else if (StringDecoder.decode("").equalsIgnoreCase(s5)) {
                            mode = 1;
                        }
                        else if (StringDecoder.decode("").equalsIgnoreCase(s5)) {
                            mode = 2;
                        }
                        bundle.putInt(StringDecoder.decode(""), mode);
                        final String s6 = queryString.get(StringDecoder.decode(""));
                        // Map type defaults to the current one, and the literals map to 1, 0 and
                        // 2, the same order as in the map type switch.
                        int j = AppState.getMapType();
                        if (StringDecoder.decode("").equalsIgnoreCase(s6)) {
                            j = 1;
                        }
                        else if (StringDecoder.decode("").equalsIgnoreCase(s6)) {
                            j = 0;
                        }
                        else if (StringDecoder.decode("").equalsIgnoreCase(s6)) {
                            j = 2;
                        }
                        bundle.putInt(StringDecoder.decode(""), j);
                        bundle.putBoolean(StringDecoder.decode(""), StringDecoder.decode("").equals(queryString.get(StringDecoder.decode(""))));
                        // With MainActivity alive the planner opens directly through
                        // openRouteWithMode, which applies its own start fallback; otherwise the
                        // home screen starts with the filled bundle.
                        if (MainActivity.getInstance() != null && !MainActivity.getInstance().isFinishing()) {
                            openRouteWithMode(context, g, myPoiModel2, mode, j, StringDecoder.decode("").equals(queryString.get(StringDecoder.decode(""))));
                        }
                        else {
                            openHome(context, bundle);
                        }
                    }
                    else {
                        // An invalid destination still opens the planner, with only the raw query
                        // values.
                        startPage(context, BaseScreenL.class, bundle, view);
                    }
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    // Rewrites the link with a fixed replacement, adds a fixed suffix and handles
                    // it again with the same bundle, which already holds this link's query pairs.
                    // The inner call's return value is discarded, and this call returns the
                    // original selector.
                    handleUri(context, s.replaceAll(StringDecoder.decode(""), StringDecoder.decode("")) + StringDecoder.decode(""), bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    // The cast needs an Activity context; request code 1000 comes back to that
                    // activity's onActivityResult.
                    final Intent intent = new Intent(context, BaseScreenM.class);
                    bundle.putString(StringDecoder.decode(""), queryString.get(StringDecoder.decode("")));
                    intent.putExtras(bundle);
                    ((Activity)context).startActivityForResult(intent, 1000);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    final Intent intent = new Intent(context, BmapBaseActivityD.class);
                    intent.putExtras(bundle);
                    // Only a BaseActivity starts this screen for a result; other contexts open it
                    // through startPage and get no result.
                    if (context instanceof BaseActivity) {
                        ((BaseActivity)context).startActivityForResult(intent, 1000);
                    }
                    else {
                        startPage(context, BmapBaseActivityD.class, bundle, view);
                    }
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    startPage(context, BaseScreenS.class, bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    // Chooses one of several outside targets. q starts from the zoom range
                    // setting. A non-empty query value overrides it, and an unknown value falls
                    // back by map type (1 gives 3, 2 gives 2, anything else 5).
                    int q = SettingsStore.getInstance().getZoomRange();
                    if (!StringUtils.isNullOrEmpty(queryString.get(StringDecoder.decode("")))) {
                        final String s7 = queryString.get(StringDecoder.decode(""));
                        if (StringDecoder.decode("").equalsIgnoreCase(s7)) {
                            q = 2;
                        }
                        else if (StringDecoder.decode("").equalsIgnoreCase(s7)) {
                            q = 3;
                        }
                        else if (StringDecoder.decode("").equalsIgnoreCase(s7)) {
                            q = 5;
                        }
                        else if (StringDecoder.decode("").equalsIgnoreCase(s7)) {
                            q = 4;
                        }
                        else if (AppState.getMapType() == 1) {
                            q = 3;
                        }
                        else if (AppState.getMapType() == 2) {
                            q = 2;
                        }
                        else {
                            q = 5;
                        }
                    }
                    // q values 3, 5 and 4 open fixed links and q 2 opens a mini program. Any other
                    // q, possible only when the setting holds another value and the query value is
                    // empty, is resolved again by map type.
                    if (3 == q) {
                        openUri(context, StringDecoder.decode(""));
                    }
                    else if (5 == q) {
                        openUri(context, StringDecoder.decode(""));
                    }
                    else if (2 == q) {
                        openMiniProgram(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                    else if (4 == q) {
                        openUri(context, StringDecoder.decode(""));
                    }
                    else if (AppState.getMapType() == 1) {
                        openUri(context, StringDecoder.decode(""));
                    }
                    else if (AppState.getMapType() == 2) {
                        openMiniProgram(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                    else {
                        openUri(context, StringDecoder.decode(""));
                    }
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    startPage(context, BaseScreenQ.class, bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    startPage(context, BmapBaseActivityI.class, bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    bundle.putInt(StringDecoder.decode(""), 7);
                    startPage(context, BmapBaseA.class, bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    startPage(context, BaseScreenC.class, bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    startPage(context, BmapBaseActivityE.class, bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    startPage(context, BaseScreenD.class, bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    startPage(context, BaseScreenT.class, bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    bundle.putInt(StringDecoder.decode(""), 55);
                    startPage(context, BmapBaseA.class, bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    bundle.putBoolean(StringDecoder.decode(""), true);
                    startPage(context, BaseScreenN.class, bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    startPage(context, BmapBaseActivityF.class, bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    bundle.putInt(StringDecoder.decode(""), 61);
                    startPage(context, BmapBaseA.class, bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    // The three map values are passed on only when the current fragment is one of
                    // the two map fragments and returns exactly three values with the first two
                    // non-zero; otherwise page 57 opens without them.
                    if (MainActivity.getInstance() != null && (MainActivity.getInstance().getCurrentFragment() instanceof MainMapFragment || MainActivity.getInstance().getCurrentFragment() instanceof MapFragment)) {
                        final double[] mapState = MainActivity.getInstance().getCurrentFragment().getMapState();
                        if (mapState != null && mapState.length == 3 && 0.0 != mapState[0] && 0.0 != mapState[1]) {
                            bundle.putDouble(StringDecoder.decode(""), mapState[0]);
                            bundle.putDouble(StringDecoder.decode(""), mapState[1]);
                            bundle.putDouble(StringDecoder.decode(""), mapState[2]);
                        }
                    }
                    bundle.putInt(StringDecoder.decode(""), 57);
                    startPage(context, BmapBaseA.class, bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    // Uses the app's link string resource as the page link for code 53.
                    bundle.putString(StringDecoder.decode(""), context.getString(R.string.link_uri_md));
                    bundle.putInt(StringDecoder.decode(""), 53);
                    startPage(context, BmapBaseA.class, bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    // Signed-in users reach BmapBaseO; everyone else sees a message and is sent to
                    // BaseScreenC.
                    if (AppState.getUserInfo() != null) {
                        startPage(context, BmapBaseO.class, bundle, view);
                    }
                    else {
                        showMessage(context, StringDecoder.decode(""));
                        startPage(context, BaseScreenC.class, bundle, view);
                    }
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    bundle.putInt(StringDecoder.decode(""), 24);
                    startPage(context, BmapBaseA.class, bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    bundle.putInt(StringDecoder.decode(""), 37);
                    startPage(context, BmapBaseA.class, bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    bundle.putInt(StringDecoder.decode(""), 39);
                    startPage(context, BmapBaseA.class, bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    bundle.putInt(StringDecoder.decode(""), 58);
                    startPage(context, BmapBaseA.class, bundle, view);
                }
                else if (StringDecoder.decode("").equals(s2)) {
                    bundle.putInt(StringDecoder.decode(""), 64);
                    startPage(context, BmapBaseA.class, bundle, view);
                }
                // Returned even when s2 is null or matched no branch.
                return s2;
            }
            // Non-prefixed links: one suffix goes to openUrl. Links lacking both of two prefixes
            // are sent as mini-program names only if they start with a third prefix, and are
            // ignored otherwise. Links with either prefix go to the in-app page unless they
            // contain one of two markers and a fixed mini program opens.
            if (s.endsWith(StringDecoder.decode(""))) {
                openUrl(context, s);
            }
            else if (!s.startsWith(StringDecoder.decode("")) && !s.startsWith(StringDecoder.decode(""))) {
                if (s.startsWith(StringDecoder.decode(""))) {
                    openMiniProgram(s, null);
                }
            }
            else if (s.contains(StringDecoder.decode(""))) {
                // openMiniProgram returns false when WeChat is missing or the request throws, and
                // the link then falls back to page code 53.
                if (!openMiniProgram(StringDecoder.decode(""), null)) {
                    bundle.putString(StringDecoder.decode(""), s);
                    bundle.putInt(StringDecoder.decode(""), 53);
                    startPage(context, BmapBaseA.class, bundle, view);
                }
            }
            else if (s.contains(StringDecoder.decode(""))) {
                if (!openMiniProgram(StringDecoder.decode(""), null)) {
                    bundle.putString(StringDecoder.decode(""), s);
                    bundle.putInt(StringDecoder.decode(""), 53);
                    startPage(context, BmapBaseA.class, bundle, view);
                }
            }
            else {
                // Any other link with one of the two prefixes opens in the in-app page, code 53.
                bundle.putString(StringDecoder.decode(""), s);
                bundle.putInt(StringDecoder.decode(""), 53);
                startPage(context, BmapBaseA.class, bundle, view);
            }
            // Non-prefixed links return themselves, whether or not anything opened.
            return s;
        }
        return null;
    }

    /**
     * Sends a WeChat request to open mini program s at path s2, creating the API object from the
     * application context on each call. It returns true once sendReq returns, without checking
     * sendReq's result. If WeChat is not installed it shows a toast and returns false; an
     * exception returns false without a message.
     */
    public static boolean openMiniProgram(final String s, final String s2) {
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(BMapApplication.getInstance().getApplicationContext(), StringDecoder.decode(""));
        if (wxapi.isWXAppInstalled()) {
            try {
                final WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = s;
                // A null or empty path is left unset on the request.
                if (!StringUtils.isNullOrEmpty(s2)) {
                    req.path = s2;
                }
                // The mini-program type is always 0 here, whatever s names.
                req.miniprogramType = 0;
                wxapi.sendReq(req);
                return true;
            }
            catch (Exception ex) {
                return false;
            }
        }
        showToast(StringDecoder.decode(""));
        return false;
    }

    /**
     * Single-method callback that receives one int value.
     */
    public interface IntCallback
    {
        void onSelect(final int value);
    }
}
