/*
 * Turns each incoming Intent (shared text, a shared file URI, an extras-driven request, or a data
 * URI) into a Bundle and hands it to the main screen, then closes itself. parseIntent picks a
 * branch by the intent's action, type, extras or data. URI forms go through handleShareScheme, or
 * through handleUriIntent, which passes them to handleNavigation, handleRouteLink or handleSearch.
 * Those build MyPoiModel start and end points, often converting them with CoordTransform, and
 * finish in sendPoi, sendRoute or sendTypedPoi. Every one of these ends in dispatchBundle, which
 * either starts BmapBaseA or feeds MainActivity's live instance. The class keeps no fields of its
 * own. It reads shared state from AppState, BMapApplication and MainActivity.getInstance().
 */
package app.navi;

import app.track.NotificationHelper;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;

import app.util.NavHelper;
import app.util.CoordTransform;
import app.util.ImmersionBarUtils;
import app.util.DialogUtils;
import app.util.StringUtils;
import app.util.AppUtils;
import app.util.TaskExecutor;

import app.codec.StringDecoder;

import java.io.File;
import java.net.URLDecoder;
import java.util.Map;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.BmapBaseA;
import me.taldano.bmap.interacter.DownloadTask;
import me.taldano.bmap.model.MyPoiModel;

import app.sync.Searcher;

import app.navigation.QueryCallback;

import app.model.ParsedResult;

import app.literals.AppState;

/**
 * A short-lived entry screen whose only job is to route an incoming Intent and finish, usually 500
 * ms after handling. Each Bundle it builds carries an integer tag under a StringDecoder key. 123
 * marks two-point routes (as in sendRoute), 124 single points (as in sendPoi), 129 typed points
 * (as in sendTypedPoi), and 125, 126, 127 and 128 the text, raw-string, action-only and file-path
 * forms. Keep these pairings when adding a branch.
 */
public class ShareEntryActivity extends navi.TransientActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initServices is queued on TaskExecutor instead of being called inline, so SDK and HTTP
        // setup does not hold up super.onCreate and the layout inflation that follow.
        TaskExecutor.getInstance().execute(() -> {
            initServices();
        });

        super.onCreate(savedInstanceState);
        // Both bars get colour 0 and the false flag, so this transient screen takes no system-bar
        // styling of its own.
        ImmersionBarUtils.applyStatusBar(this, 0, false);
        ImmersionBarUtils.applyNavigationBar(this, 0, false);

        setContentView(R.layout.activity_wechat);

        // Tapping the root layout finishes the activity at once. It is the manual way out when a
        // branch returns before the delayed exit is scheduled.
        findViewById(R.id.lay_wechat).setOnClickListener(this::onLayoutClicked);
        // onNewIntent routes later intents through the same parseIntent, so a reused instance
        // handles each share exactly as a fresh launch would.
        parseIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    private void onLayoutClicked(View view) {
        finish();
    }

    /**
     * Static so it can run from the background task in onCreate without touching this activity. It
     * sets up the application SDKs first, then the HTTP client.
     */
    public static void initServices() {
        BMapApplication app = BMapApplication.getInstance();
        app.initSdks();

        // AppUtils.initHttpClient is called only when OkGo already reports non-null common
        // headers. With null headers the HTTP client setup is skipped.
        if (OkGo.getInstance().getCommonHeaders() != null) {
            AppUtils.initHttpClient();
        }
    }

    /**
     * Every path either builds a Bundle for dispatchBundle at the bottom, or hands off and returns
     * early. Any Throwable raised while parsing (a bad index, a failed number parse, an
     * unsupported charset) is caught and shown as a toast. After the toast, the delayed exit still
     * runs.
     */
    public final void parseIntent(Intent intentData) {
        if (intentData == null) {
            return;
        }

        try {
            Bundle bundle = null;
            // First case is an intent matching one specific action and MIME type pair: the text
            // extra becomes a name-search bundle tagged 125.
            if (StringDecoder.decode("").equals(intentData.getAction()) && StringDecoder.decode("").equals(intentData.getType())) {
                String sharedText = intentData.getStringExtra(StringDecoder.decode(""));
                if (!StringUtils.isNullOrEmpty(sharedText)) {
                    // When the text contains the marker, only the part starting two characters
                    // past the marker's first position is kept. A map-type-specific suffix is then
                    // appended: one suffix for type 1, another for type 0, and none for any other
                    // type.
                    if (sharedText.contains(StringDecoder.decode(""))) {
                        sharedText = sharedText.substring(sharedText.indexOf(StringDecoder.decode("")) + 2);
                        if (AppState.getMapType() == 1) {
                            sharedText += StringDecoder.decode("");
                        } else if (AppState.getMapType() == 0) {
                            sharedText += StringDecoder.decode("");
                        }
                    }

                    // Skipped when the text extra is null or empty. bundle then stays null and
                    // dispatchBundle receives null.
                    bundle = new Bundle();
                    bundle.putString(StringDecoder.decode(""), sharedText);
                    bundle.putInt(StringDecoder.decode(""), 125);
                }
            } else if (StringDecoder.decode("").equals(intentData.getAction()) && StringDecoder.decode("").equals(intentData.getType())) {
                // Second case is another action and type pair carrying a content URI. With no data
                // URI, bundle stays null.
                if (intentData.getData() != null) {
                    // From API level 19 the URI is resolved to a file path by
                    // AppUtils.getFilePathFromUri. Older levels use the display path helper
                    // instead.
                    String chosenPath = Build.VERSION.SDK_INT >= 19 ? AppUtils.getFilePathFromUri(this, intentData.getData())
                            : AppUtils.getUriDisplayPath(this, intentData.getData());

                    bundle = new Bundle();
                    bundle.putString(StringDecoder.decode(""), chosenPath);
                    bundle.putInt(StringDecoder.decode(""), 128);
                }
            } else if (intentData.getExtras() != null && intentData.getExtras().getBoolean(StringDecoder.decode(""))) {
                String shareAction;
                Bundle mWechatExtras = intentData.getExtras();
                // shareAction selects the sub-case. If it matches either of the two constants
                // tested on the else-if below, the route branch at the end of this block is taken.
                shareAction = mWechatExtras.getString(StringDecoder.decode(""));

                bundle = new Bundle();
                if (StringDecoder.decode("").equals(shareAction)) {
                    bundle.putInt(StringDecoder.decode(""), 125);
                    bundle.putString(StringDecoder.decode(""), mWechatExtras.getString(StringDecoder.decode("")));
                } else if (!StringDecoder.decode("").equals(shareAction) && !StringDecoder.decode("").equals(shareAction)) {
                    // Bundle.getDouble yields 0 for a missing key, so requiring both values to be
                    // non-zero rejects a point whose coordinates were never supplied. It also
                    // rejects a point lying exactly on a zero coordinate.
                    if (StringDecoder.decode("").equals(shareAction) && 0 != mWechatExtras.getDouble(StringDecoder.decode("")) && 0 != mWechatExtras.getDouble(StringDecoder.decode(""))) {
                        MyPoiModel poi = new MyPoiModel(AppState.getMapType());
                        poi.setName(mWechatExtras.getString(StringDecoder.decode("")));
                        poi.setSource(0);
                        poi.setLng(mWechatExtras.getDouble(StringDecoder.decode("")));
                        poi.setLat(mWechatExtras.getDouble(StringDecoder.decode("")));

                        bundle.putParcelable(StringDecoder.decode(""), poi);
                        bundle.putInt(StringDecoder.decode(""), 124);
                        bundle.putBoolean(StringDecoder.decode(""), true);
                    } else if (StringDecoder.decode("").equals(shareAction) && mWechatExtras.getString(StringDecoder.decode("")) != null && -1 != mWechatExtras.getInt(StringDecoder.decode(""))) {
                        MyPoiModel poi = new MyPoiModel();
                        poi.setType(mWechatExtras.getInt(StringDecoder.decode("")));

                        // Type 0 fills the address, 1 the remark and 2 the note. Any other type
                        // leaves all three unset, and the point is still dispatched.
                        if (poi.getType() == 0) {
                            poi.setAddress(mWechatExtras.getString(StringDecoder.decode("")));
                        } else if (1 == poi.getType()) {
                            poi.setRemark(mWechatExtras.getString(StringDecoder.decode("")));
                        } else if (2 == poi.getType()) {
                            poi.setNote(mWechatExtras.getString(StringDecoder.decode("")));
                        }

                        bundle.putParcelable(StringDecoder.decode(""), poi);
                        bundle.putBoolean(StringDecoder.decode(""), true);
                        bundle.putInt(StringDecoder.decode(""), 129);
                    } else if (StringDecoder.decode("").equals(shareAction)) {
                        // This action sends only the tag 127, with no location data.
                        bundle.putInt(StringDecoder.decode(""), 127);
                    } else if (StringDecoder.decode("").equals(shareAction)) {
                        // -999 is the default returned when no download id extra is present.
                        // cancelDownload compares against the same value to decide whether to
                        // touch DownloadManager.
                        long downloadId = mWechatExtras.getLong(StringDecoder.decode(""), -999L);
                        String downloadedApkPath = mWechatExtras.getString(StringDecoder.decode(""));
                        // An existing APK file is installed straight away and the download
                        // notification with id 1009 is cleared. A missing path or file instead
                        // offers a cancel dialog.
                        if (!StringUtils.isNullOrEmpty(downloadedApkPath) && new File(downloadedApkPath).exists()) {
                            // 安装
                            AppUtils.installApk(BMapApplication.getInstance(), downloadedApkPath);
                            NotificationHelper.getInstance(BMapApplication.getInstance()).cancel(1009);
                        } else {
                            // The dialog is built on the previous activity, not this one, because
                            // parseIntent still schedules this activity's finish 500 ms later. It
                            // is skipped when no previous activity is alive.
                            Activity activity = BMapApplication.getInstance().getPreviousActivity();
                            if (activity != null && !activity.isFinishing()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage(StringDecoder.decode(""));
                                // The positive button has an empty listener, so it only closes the
                                // dialog. The negative button runs cancelDownload with this intent
                                // and the download id.
                                builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> {
                                });
                                builder.setNegativeButton(StringDecoder.decode(""), (dialog, which) -> cancelDownload(intentData, downloadId, activity, dialog, which));
                                AlertDialog dialog = builder.create();
                                DialogUtils.showDialogSafely(dialog);
                            }
                        }

                    }
                } else {
                    // Route case: the start comes from the extras when both its coordinates are
                    // non-zero, and otherwise from AppState.getMyLocation().
                    MyPoiModel startPoi = null;
                    if (0 != mWechatExtras.getDouble(StringDecoder.decode("")) && 0 != mWechatExtras.getDouble(StringDecoder.decode(""))) {
                        startPoi = new MyPoiModel(AppState.getMapType());
                        startPoi.setLng(mWechatExtras.getDouble(StringDecoder.decode("")));
                        startPoi.setLat(mWechatExtras.getDouble(StringDecoder.decode("")));
                        startPoi.setName(mWechatExtras.getString(StringDecoder.decode("")));
                    } else {
                        startPoi = AppState.getMyLocation();
                    }

                    // The end point has no fallback. With zero or missing coordinates, null is
                    // stored, and the receiver gets a route with no destination.
                    MyPoiModel endPoi = null;
                    if (0 != mWechatExtras.getDouble(StringDecoder.decode("")) && 0 != mWechatExtras.getDouble(StringDecoder.decode(""))) {
                        endPoi = new MyPoiModel(AppState.getMapType());
                        endPoi.setLng(mWechatExtras.getDouble(StringDecoder.decode("")));
                        endPoi.setLat(mWechatExtras.getDouble(StringDecoder.decode("")));
                        endPoi.setName(mWechatExtras.getString(StringDecoder.decode("")));
                    }
                    // Both points are built with AppState.getMapType(), so their coordinates are
                    // passed on unconverted. Two integer extras are copied across as-is.
                    bundle.putParcelable(StringDecoder.decode(""), startPoi);
                    bundle.putParcelable(StringDecoder.decode(""), endPoi);
                    bundle.putInt(StringDecoder.decode(""), mWechatExtras.getInt(StringDecoder.decode("")));
                    bundle.putInt(StringDecoder.decode(""), mWechatExtras.getInt(StringDecoder.decode("")));
                    bundle.putInt(StringDecoder.decode(""), 123);
                    // This boolean is true only for one of the two route actions that lead here.
                    bundle.putBoolean(StringDecoder.decode(""), StringDecoder.decode("").equals(shareAction));
                }
            } else {
                // Final case is a plain data URI. With no data, bundle stays null and
                // dispatchBundle still receives null.
                Uri uri = intentData.getData();
                if (uri != null) {
                    // Despite its name, scheme holds the URI host, and it is passed to
                    // handleShareScheme as actionUri.
                    String scheme = uri.getHost();
                    // A null data string is replaced by an empty one because URLDecoder.decode
                    // throws on null. The charset name comes from StringDecoder, and an
                    // unsupported name throws UnsupportedEncodingException into the catch below.
                    String shareRawPath = StringUtils.isNullOrEmpty(intentData.getDataString()) ? "" : intentData.getDataString();
                    String chooseString = URLDecoder.decode(shareRawPath, StringDecoder.decode(""));
                    if (chooseString.startsWith(StringDecoder.decode(""))) {
                        // For strings with the first prefix, only those containing none of the
                        // five markers are forwarded raw with tag 126. A string with any marker is
                        // opened through NavHelper.openUri instead.
                        if (!(chooseString.contains(StringDecoder.decode(""))
                                || chooseString.contains(StringDecoder.decode(""))
                                || chooseString.contains(StringDecoder.decode(""))
                                || chooseString.contains(StringDecoder.decode(""))
                                || chooseString.contains(StringDecoder.decode("")))) {
                            bundle = new Bundle();
                            bundle.putInt(StringDecoder.decode(""), 126);
                            bundle.putString(StringDecoder.decode(""), chooseString);
                        } else {
                            NavHelper.openUri(this, chooseString);
                            // After opening the URI elsewhere, dismissActivity finishes this
                            // screen 500 ms later. The return skips dispatchBundle and the
                            // exitActivity call below.
                            TaskExecutor.getInstance().postDelayed(500, this::dismissActivity);
                            return;
                        }
                    } else if (chooseString.startsWith(StringDecoder.decode(""))) {
                        // handleShareScheme does its own dispatch, which may be asynchronous.
                        // Returning here also skips the delayed exitActivity at the end of this
                        // method.
                        handleShareScheme(chooseString, scheme);
                        return;
                    } else if (chooseString.contains(StringDecoder.decode(""))) {
                        // The coordinate parameter is split with the first part as longitude and
                        // the second as latitude. A parameter with fewer than two parts makes the
                        // indexing throw, and the catch below turns that into a toast.
                        Map<String, String> mapQuery = StringUtils.parseQueryString(chooseString);
                        String queryValue = mapQuery.get(StringDecoder.decode(""));
                        String[] coords = StringUtils.splitNonEmpty(queryValue, StringDecoder.decode(""));
                        double lng = StringUtils.parseDecimal(coords[0]);
                        double lat = StringUtils.parseDecimal(coords[1]);
                        MyPoiModel poi = new MyPoiModel(AppState.getMapType());
                        poi.setName(StringDecoder.decode(""));
                        poi.setLng(lng);
                        poi.setLat(lat);
                        bundle = new Bundle();
                        bundle.putInt(StringDecoder.decode(""), 124);
                        bundle.putParcelable(StringDecoder.decode(""), poi);
                    } else if (chooseString.contains(StringDecoder.decode(""))) {

                        // The value starts four characters after the marker's first position. It
                        // is cut at whichever of the two terminators is tested first and found,
                        // and a value with neither runs to the end of the string.
                        String keyValue = chooseString.substring(chooseString.indexOf(StringDecoder.decode("")) + 4);
                        if (keyValue.contains(StringDecoder.decode(""))) {
                            keyValue = keyValue.substring(0, keyValue.indexOf(StringDecoder.decode("")));
                        } else if (keyValue.contains(StringDecoder.decode(""))) {
                            keyValue = keyValue.substring(0, keyValue.indexOf(StringDecoder.decode("")));
                        }

                        // A value other than the tested constant is read as a coordinate pair,
                        // longitude first, named by a query parameter or a default. The tested
                        // constant means no coordinates, so the text after a second marker becomes
                        // a name search instead.
                        if (!StringDecoder.decode("").equals(keyValue)) {
                            String[] coords = StringUtils.splitNonEmpty(keyValue, StringDecoder.decode(""));
                            double lng = StringUtils.parseDecimal(coords[0]);
                            double lat = StringUtils.parseDecimal(coords[1]);
                            String title = StringUtils.parseQueryString(chooseString).get(StringDecoder.decode(""));
                            MyPoiModel poi = new MyPoiModel(AppState.getMapType());
                            poi.setName(StringUtils.isNullOrEmpty(title) ? StringDecoder.decode("") : title);
                            poi.setLng(lng);
                            poi.setLat(lat);
                            bundle = new Bundle();
                            bundle.putInt(StringDecoder.decode(""), 124);
                            bundle.putParcelable(StringDecoder.decode(""), poi);
                        } else {
                            String poiName = chooseString.substring(chooseString.indexOf(StringDecoder.decode("")) + 3);
                            // An empty name leaves bundle null, so only the null-bundle handling
                            // in dispatchBundle runs.
                            if (!StringUtils.isNullOrEmpty(poiName)) {
                                bundle = new Bundle();
                                bundle.putString(StringDecoder.decode(""), poiName);
                                bundle.putInt(StringDecoder.decode(""), 125);
                            }
                        }
                    } else {
                        // Any other URI goes to handleUriIntent, which dispatches by itself. The
                        // return also skips the delayed exitActivity below.
                        handleUriIntent(intentData);
                        return;
                    }
                }
            }

            // Runs for every branch above that did not return early, even when bundle is still
            // null.
            dispatchBundle(bundle);
        } catch (Throwable throwable) {
            // Exceptions that carry a message show that message. Those without one, such as many
            // NullPointerExceptions, show a fixed fallback text.
            if (!StringUtils.isNullOrEmpty(throwable.getMessage())) {
                ToastUtils.show(throwable.getMessage());
            } else {
                ToastUtils.show(StringDecoder.decode(""));
            }
        }

        // Reached after success and after a caught failure. exitActivity checks isFinishing, so an
        // earlier tap-to-close does not finish the activity twice.
        TaskExecutor.getInstance().postDelayed(500, this::exitActivity);
    }


    /**
     * actionUri is the URI host taken in parseIntent. One host builds a route, a point or a raw
     * string from query parameters. A second host triggers an asynchronous lookup. Every other
     * host forwards the whole string raw with tag 126.
     */
    public final void handleShareScheme(String requestString, String actionUri) {
        Bundle bundle = null;
        if (StringDecoder.decode("").equals(actionUri)) {
            Map<String, String> mapQuery = StringUtils.parseQueryString(requestString);

            String startName = mapQuery.get(StringDecoder.decode(""));
            String endName = mapQuery.get(StringDecoder.decode(""));
            String pointValue = mapQuery.get(StringDecoder.decode(""));

            // Start and end must both be non-empty to form a route. Despite their names, both hold
            // coordinate pairs split into longitude then latitude. Double.parseDouble throws
            // NumberFormatException on malformed text.
            if (startName != null && !startName.isEmpty() && endName != null && !endName.isEmpty()) {
                String[] beginPoint = StringUtils.splitNonEmpty(startName, StringDecoder.decode(""));
                String[] endPoint = StringUtils.splitNonEmpty(endName, StringDecoder.decode(""));
                // These route points are constructed with 3, not with AppState.getMapType() as the
                // single-point branch below is, and both get a fixed default name.
                MyPoiModel startPoi = new MyPoiModel(3);
                startPoi.setName(StringDecoder.decode(""));
                startPoi.setLng(Double.parseDouble(beginPoint[0]));
                startPoi.setLat(Double.parseDouble(beginPoint[1]));

                MyPoiModel endPoi = new MyPoiModel(3);
                endPoi.setName(StringDecoder.decode(""));
                endPoi.setLng(Double.parseDouble(endPoint[0]));
                endPoi.setLat(Double.parseDouble(endPoint[1]));

                bundle = new Bundle();
                bundle.putInt(StringDecoder.decode(""), 123);
                bundle.putParcelable(StringDecoder.decode(""), startPoi);
                bundle.putParcelable(StringDecoder.decode(""), endPoi);
            } else if (pointValue != null && !pointValue.isEmpty()) {
                double lng = Double.parseDouble(StringUtils.splitNonEmpty(pointValue, StringDecoder.decode(""))[0]);
                double lat = Double.parseDouble(StringUtils.splitNonEmpty(pointValue, StringDecoder.decode(""))[1]);

                String title = requestString.substring(requestString.indexOf(StringDecoder.decode("")) > 0 ? requestString.indexOf(StringDecoder.decode("")) : 0);

                MyPoiModel poi = new MyPoiModel(AppState.getMapType());
                poi.setName(requestString.equals(title) ? StringDecoder.decode("") : title);
                poi.setLng(lng);
                poi.setLat(lat);

                bundle = new Bundle();
                bundle.putInt(StringDecoder.decode(""), 124);
                bundle.putParcelable(StringDecoder.decode(""), poi);
            } else {
                // With neither a route nor a point parameter, the whole request is forwarded as a
                // raw string with tag 126.
                bundle = new Bundle();
                bundle.putString(StringDecoder.decode(""), requestString);
                bundle.putInt(StringDecoder.decode(""), 126);
            }
        } else if (StringDecoder.decode("").equals(actionUri)) {
            // The key lies between six characters past the first marker and the start of the
            // second marker. If either marker is absent or out of order, substring throws and the
            // exception propagates to the caller.
            String linkKey = requestString.substring(requestString.indexOf(StringDecoder.decode("")) + 6, requestString.indexOf(StringDecoder.decode("")));
            if (linkKey != null && !linkKey.isEmpty()) {
                Searcher searcher = new Searcher();
                // Dispatch happens later, inside onResult. The method returns straight after
                // starting the lookup, so the shared dispatchBundle call at the end is skipped for
                // this host.
                searcher.fetchData(linkKey, new QueryCallback() {
                    @Override
                    public void onResult(ParsedResult.PoiItem poiSBean) {
                        MyPoiModel poi = new MyPoiModel(AppState.getMapType());
                        // The found name gets a fixed prefix. Location coordinates are used as
                        // returned, with no CoordTransform step.
                        poi.setName(StringDecoder.decode("") + poiSBean.getName());
                        poi.setLng(poiSBean.getLocation().getLng());
                        poi.setLat(poiSBean.getLocation().getLat());

                        Bundle bundle = new Bundle();
                        bundle.putInt(StringDecoder.decode(""), 124);
                        bundle.putParcelable(StringDecoder.decode(""), poi);
                        dispatchBundle(bundle);
                    }
                });
            }
            return;
        } else {
            bundle = new Bundle();
            bundle.putString(StringDecoder.decode(""), requestString);
            bundle.putInt(StringDecoder.decode(""), 126);
        }

        dispatchBundle(bundle);
    }


    /**
     * The single-point counterpart to sendRoute: tag 124 plus a true boolean flag, the same values
     * the extras-driven point case in parseIntent writes.
     */
    public final void sendPoi(MyPoiModel poi) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(""), poi);
        bundle.putInt(StringDecoder.decode(""), 124);
        bundle.putBoolean(StringDecoder.decode(""), true);
        dispatchBundle(bundle);
    }

    /**
     * Maps type 0, 1 and 2 to the address, remark and note fields. Any other value leaves the text
     * unused but still dispatches the typed point with tag 129.
     */
    public final void sendTypedPoi(short type, String addressText) {
        MyPoiModel poi = new MyPoiModel();
        poi.setType(type);

        if (poi.getType() == 0) {
            poi.setAddress(addressText);
        } else if (1 == poi.getType()) {
            poi.setRemark(addressText);
        } else if (2 == poi.getType()) {
            poi.setNote(addressText);
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(""), poi);
        bundle.putBoolean(StringDecoder.decode(""), true);
        bundle.putInt(StringDecoder.decode(""), 129);
        dispatchBundle(bundle);
    }

    /**
     * startPoi may be null, meaning no explicit origin. endPoi is passed through even when null,
     * and the boolean is always false here.
     */
    public final void sendRoute(@Nullable MyPoiModel startPoi, MyPoiModel endPoi) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(""), startPoi);
        bundle.putParcelable(StringDecoder.decode(""), endPoi);
        bundle.putInt(StringDecoder.decode(""), 123);
        bundle.putBoolean(StringDecoder.decode(""), false);
        dispatchBundle(bundle);
    }

    /**
     * Each named variant supplies a coordinate string and an optional title. The first marker
     * found in the URI wins, so the order of these checks decides which parameters are read.
     */
    public final void handleSearch(String scheme, Map<String, String> params) {
        String coordCandidate = null;
        String titleCandidate = null;

        if (scheme.contains(StringDecoder.decode(""))) {
            coordCandidate = params.get(StringDecoder.decode(""));
            titleCandidate = params.get(StringDecoder.decode(""));
        } else if (scheme.contains(StringDecoder.decode(""))) {
            coordCandidate = params.get(StringDecoder.decode(""));
            titleCandidate = params.get(StringDecoder.decode(""));
        } else if (scheme.contains(StringDecoder.decode(""))) {
            // For this variant, the location parameter is split into parts. The part with one
            // six-character prefix supplies the coordinates and the part with another supplies the
            // title, with a later matching part overwriting an earlier one.
            String location = params.get(StringDecoder.decode(""));
            String[] locationParts = StringUtils.splitNonEmpty(location, StringDecoder.decode(""));

            if (locationParts != null) {
                for (String locationPart : locationParts) {
                    if (locationPart.startsWith(StringDecoder.decode(""))) {
                        coordCandidate = locationPart.substring(6);
                    } else if (locationPart.startsWith(StringDecoder.decode(""))) {
                        titleCandidate = locationPart.substring(6);
                    }
                }
            }
        } else if (scheme.contains(StringDecoder.decode(""))) {
            // This variant builds a route and returns without reaching the single-point code
            // below. The origin needs at least two parts to be used, and each end's name falls
            // back to a default when its parameter is absent.
            String origin = params.get(StringDecoder.decode(""));
            String destination = params.get(StringDecoder.decode(""));
            String[] originParts = StringUtils.splitNonEmpty(origin, StringDecoder.decode(""));
            String[] destinationParts = StringUtils.splitNonEmpty(destination, StringDecoder.decode(""));
            MyPoiModel startPoi = null;
            MyPoiModel endPoi = null;

            if (originParts != null && originParts.length >= 2) {
                startPoi = new MyPoiModel();
                startPoi.setLng(StringUtils.parseDecimal(originParts[0]));
                startPoi.setLat(StringUtils.parseDecimal(originParts[1]));
                if (params.get(StringDecoder.decode("")) != null) {
                    startPoi.setName(params.get(StringDecoder.decode("")));
                } else {
                    startPoi.setName(StringDecoder.decode(""));
                }
            }

            if (destinationParts != null) {
                endPoi = new MyPoiModel();
                endPoi.setLng(StringUtils.parseDecimal(destinationParts[0]));
                endPoi.setLat(StringUtils.parseDecimal(destinationParts[1]));
                endPoi.setName(params.get(StringDecoder.decode("")));
                if (params.get(StringDecoder.decode("")) != null) {
                    endPoi.setName(params.get(StringDecoder.decode("")));
                } else {
                    endPoi.setName(StringDecoder.decode(""));
                }
            }

            sendRoute(startPoi, endPoi);
            return;
        }

        // A URI that yields no coordinates is dropped silently, with no toast and no dispatch.
        if (StringUtils.isNullOrEmpty(coordCandidate)) {
            return;
        }

        if (StringUtils.isNullOrEmpty(titleCandidate)) {
            titleCandidate = StringDecoder.decode("");
        }

        MyPoiModel poi = new MyPoiModel();
        // The coordinates are read longitude first: parts ["116.4", "39.9"] give lng 116.4 and lat
        // 39.9. Fewer than two parts makes the indexing throw.
        String[] coords = StringUtils.splitNonEmpty(coordCandidate, StringDecoder.decode(""));
        poi.setName(titleCandidate);
        poi.setLng(StringUtils.parseDecimal(coords[0]));
        poi.setLat(StringUtils.parseDecimal(coords[1]));
        sendPoi(poi);
    }

    /**
     * Called from parseIntent's URI fallback, and inside its try block, so exceptions thrown in
     * the handlers below end up as a toast there.
     */
    public final void handleUriIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String dataString = intent.getDataString();
        if (StringUtils.isNullOrEmpty(dataString)) {
            return;
        }

        // The one-argument URLDecoder.decode uses the platform default charset, unlike the
        // explicit charset used in parseIntent.
        String decodedData = URLDecoder.decode(dataString);
        if (StringUtils.isNullOrEmpty(decodedData)) {
            ToastUtils.show(StringDecoder.decode(""));
            return;
        }

        // The query map drives every handler below. A URI with no query parameters gets a toast
        // and nothing is dispatched.
        Map<String, String> mapQuery = StringUtils.parseQueryString(decodedData);
        if (mapQuery != null && !mapQuery.isEmpty()) {
            // The decoded string's prefix picks the handler: two prefixes lead to
            // handleNavigation, two to handleRouteLink and one to handleSearch. Any other prefix
            // is ignored without a toast.
            if (decodedData.startsWith(StringDecoder.decode("")) || decodedData.startsWith(StringDecoder.decode(""))) {
                handleNavigation(decodedData, mapQuery);
            } else if (decodedData.startsWith(StringDecoder.decode("")) || decodedData.startsWith(StringDecoder.decode(""))) {
                handleRouteLink(decodedData, mapQuery);
            } else if (decodedData.startsWith(StringDecoder.decode(""))) {
                handleSearch(decodedData, mapQuery);
            }
        } else {
            ToastUtils.show(StringDecoder.decode(""));
        }
    }

    /**
     * Handles a route prefix first, then falls through a chain of parameter-presence checks. Each
     * check ends in sendRoute, sendPoi, sendTypedPoi or a toast, and the final branch sends
     * nothing when no coordinate pair is found.
     */
    public final void handleRouteLink(String scheme, Map<String, String> params) {
        // Start and end values here are longitude first. The origin needs at least two parts, and
        // missing names fall back to a default.
        if (scheme.startsWith(StringDecoder.decode(""))) {
            String startValue = params.get(StringDecoder.decode(""));
            String endValue = params.get(StringDecoder.decode(""));
            String[] originParts = StringUtils.splitNonEmpty(startValue, StringDecoder.decode(""));
            String[] destinationParts = StringUtils.splitNonEmpty(endValue, StringDecoder.decode(""));
            MyPoiModel startPoi = null;
            MyPoiModel endPoi = null;

            if (originParts != null && originParts.length >= 2) {
                startPoi = new MyPoiModel();
                startPoi.setLng(StringUtils.parseDecimal(originParts[0]));
                startPoi.setLat(StringUtils.parseDecimal(originParts[1]));
                if (params.get(StringDecoder.decode("")) != null) {
                    startPoi.setName(params.get(StringDecoder.decode("")));
                } else {
                    startPoi.setName(StringDecoder.decode(""));
                }
            }

            if (destinationParts != null) {
                endPoi = new MyPoiModel();
                endPoi.setLng(StringUtils.parseDecimal(destinationParts[0]));
                endPoi.setLat(StringUtils.parseDecimal(destinationParts[1]));
                if (params.get(StringDecoder.decode("")) != null) {
                    endPoi.setName(params.get(StringDecoder.decode("")));
                } else {
                    endPoi.setName(StringDecoder.decode(""));
                }
            }

            sendRoute(startPoi, endPoi);
            return;
        }

        // Route from separate latitude and longitude parameters. The start is built only when both
        // of its own parameters exist, otherwise sendRoute gets a null origin.
        if (params.get(StringDecoder.decode("")) != null && params.get(StringDecoder.decode("")) != null) {
            MyPoiModel startPoi = null;
            if (params.get(StringDecoder.decode("")) != null && params.get(StringDecoder.decode("")) != null) {
                startPoi = new MyPoiModel();
                startPoi.setLng(StringUtils.parseDecimal(params.get(StringDecoder.decode(""))));
                startPoi.setLat(StringUtils.parseDecimal(params.get(StringDecoder.decode(""))));
                if (params.get(StringDecoder.decode("")) != null) {
                    startPoi.setName(params.get(StringDecoder.decode("")));
                } else {
                    startPoi.setName(StringDecoder.decode(""));
                }
            }
            MyPoiModel endPoi = new MyPoiModel();
            endPoi.setLng(StringUtils.parseDecimal(params.get(StringDecoder.decode(""))));
            endPoi.setLat(StringUtils.parseDecimal(params.get(StringDecoder.decode(""))));
            if (params.get(StringDecoder.decode("")) != null) {
                endPoi.setName(params.get(StringDecoder.decode("")));
            } else {
                endPoi.setName(StringDecoder.decode(""));
            }
            sendRoute(startPoi, endPoi);
        } else if (params.get(StringDecoder.decode("")) != null && params.get(StringDecoder.decode("")) != null) {
            // Single point from separate latitude and longitude parameters. The name comes from
            // the first present of two parameters and is left unset when neither exists.
            MyPoiModel poi = new MyPoiModel();
            poi.setLat(StringUtils.parseDecimal(params.get(StringDecoder.decode(""))));
            poi.setLng(StringUtils.parseDecimal(params.get(StringDecoder.decode(""))));

            if (params.get(StringDecoder.decode("")) != null) {
                poi.setName(params.get(StringDecoder.decode("")));
            } else if (params.get(StringDecoder.decode("")) != null) {
                poi.setName(params.get(StringDecoder.decode("")));
            }
            sendPoi(poi);
        } else if (params.get(StringDecoder.decode("")) == null && params.get(StringDecoder.decode("")) == null && params.get(StringDecoder.decode("")) == null) {
            // With neither route parameter present, a point typed 1 is sent from a remaining text
            // parameter, and a toast is shown when that parameter is absent too.
            if (params.get(StringDecoder.decode("")) == null && params.get(StringDecoder.decode("")) == null) {
                if (params.get(StringDecoder.decode("")) != null) {
                    sendTypedPoi((short) 1, params.get(StringDecoder.decode("")));
                } else {
                    ToastUtils.show(StringDecoder.decode(""));
                }
            } else {
                // These start and end values are latitude first, the reverse of the route prefix
                // above. An optional third part is the name: ["39.9", "116.4", "Home"] gives lat
                // 39.9, lng 116.4 and the name "Home".
                String start = params.get(StringDecoder.decode(""));
                String end = params.get(StringDecoder.decode(""));
                String[] startParts = StringUtils.splitNonEmpty(start, StringDecoder.decode(""));
                String[] endParts = StringUtils.splitNonEmpty(end, StringDecoder.decode(""));
                MyPoiModel startPoi = null;
                MyPoiModel endPoi = null;

                if (startParts != null && startParts.length >= 2) {
                    startPoi = new MyPoiModel();
                    startPoi.setLng(StringUtils.parseDecimal(startParts[1]));
                    startPoi.setLat(StringUtils.parseDecimal(startParts[0]));
                    if (startParts.length == 3) {
                        String startName = startParts[2];
                        if (startName != null) {
                            startPoi.setName(startName);
                        } else {
                            startPoi.setName(StringDecoder.decode(""));
                        }
                    } else {
                        startPoi.setName(StringDecoder.decode(""));
                    }
                }

                if (endParts != null) {
                    endPoi = new MyPoiModel();
                    endPoi.setLng(StringUtils.parseDecimal(endParts[1]));
                    endPoi.setLat(StringUtils.parseDecimal(endParts[0]));
                    if (endParts.length == 3) {
                        String endName = endParts[2];
                        if (endName != null) {
                            endPoi.setName(endName);
                        } else {
                            endPoi.setName(StringDecoder.decode(""));
                        }
                    } else {
                        endPoi.setName(StringDecoder.decode(""));
                    }
                }

                sendRoute(startPoi, endPoi);
            }
        } else {
            // Falls back through the candidate parameters until one holds a full coordinate pair
            String[] coords = StringUtils.splitNonEmpty(params.get(StringDecoder.decode("")), StringDecoder.decode(""));
            // splitNonEmpty's result is checked for null as well as length, so each absent or
            // short parameter moves on to the next candidate.
            if (coords == null || coords.length < 2) {
                coords = StringUtils.splitNonEmpty(params.get(StringDecoder.decode("")), StringDecoder.decode(""));
            }
            if (coords == null || coords.length < 2) {
                coords = StringUtils.splitNonEmpty(params.get(StringDecoder.decode("")), StringDecoder.decode(""));
            }

            if (coords != null && coords.length >= 2) {
                MyPoiModel poi = new MyPoiModel();
                // Like the branch above, these pairs are read latitude first. The point is sent
                // only when some candidate yields at least two parts, and the name stays unset
                // when its parameter is missing.
                poi.setLat(StringUtils.parseDecimal(coords[0]));
                poi.setLng(StringUtils.parseDecimal(coords[1]));
                if (params.get(StringDecoder.decode("")) != null) {
                    poi.setName(params.get(StringDecoder.decode("")));
                }
                sendPoi(poi);
            }
        }
    }


    /**
     * Scheduled 500 ms after parseIntent. The isFinishing check keeps it from calling finish on an
     * activity already closed by a tap or by dispatchBundle.
     */
    private void exitActivity() {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Same guard as exitActivity, used only after NavHelper.openUri has handed the URI elsewhere.
     */
    private void dismissActivity() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the close transition, so this invisible hop leaves
        // no visible animation.
        overridePendingTransition(0, 0);
    }

    /**
     * coordType selects a conversion. Empty, or starting with the tested prefix, goes through
     * CoordTransform.bd09ToGcj02, or bdMercatorToLngLat for one specific value. One other value is
     * used unconverted and another goes through wgs84ToGcj02. The converters are called with
     * latitude first and return [lat, lng].
     */
    public final void handleNavigation(String scheme, Map<String, String> params) {
        StringDecoder.decode("");
        String latlng = null;
        String name = null;
        String coordType = params.get(StringDecoder.decode(""));
        // The first three variants only collect a coordinate string and a name here. The shared
        // code after this chain builds and sends the point.
        if (scheme.contains(StringDecoder.decode(""))) {
            latlng = params.get(StringDecoder.decode(""));
            name = StringDecoder.decode("");
        } else if (scheme.contains(StringDecoder.decode(""))) {
            latlng = params.get(StringDecoder.decode(""));
            name = params.get(StringDecoder.decode(""));
        } else if (scheme.contains(StringDecoder.decode(""))) {
            latlng = params.get(StringDecoder.decode(""));
            name = params.get(StringDecoder.decode(""));
        } else if (scheme.contains(StringDecoder.decode(""))) {
            // This variant sends a destination-only route. The location parts are longitude,
            // latitude and an optional name.
            String location = params.get(StringDecoder.decode(""));

            String[] locationParts = StringUtils.splitNonEmpty(location, StringDecoder.decode(""));
            if (locationParts != null) {
                MyPoiModel endPoi = new MyPoiModel();
                // A non-empty coordType matching neither tested value leaves endPoi without
                // coordinates, yet it is still sent.
                if (!StringUtils.isNullOrEmpty(coordType) && !coordType.startsWith(StringDecoder.decode(""))) {
                    if (StringDecoder.decode("").equals(coordType)) {
                        endPoi.setLng(StringUtils.parseDecimal(locationParts[0]));
                        endPoi.setLat(StringUtils.parseDecimal(locationParts[1]));
                    } else if (StringDecoder.decode("").equals(coordType)) {
                        // The parts are swapped to give latitude first for the converter:
                        // ["116.4", "39.9"] is passed as (39.9, 116.4), and the result is read
                        // back as [lat, lng].
                        double[] converted = CoordTransform.wgs84ToGcj02(Double.parseDouble(locationParts[1]), Double.parseDouble(locationParts[0]));
                        endPoi.setLng(converted[1]);
                        endPoi.setLat(converted[0]);
                    }
                } else {
                    double[] converted;
                    if (StringDecoder.decode("").equals(coordType)) {
                        converted = CoordTransform.bdMercatorToLngLat(StringUtils.parseDecimal(locationParts[1]), StringUtils.parseDecimal(locationParts[0]));
                    } else {
                        converted = CoordTransform.bd09ToGcj02(StringUtils.parseDecimal(locationParts[1]), StringUtils.parseDecimal(locationParts[0]));
                    }
                    endPoi.setLng(converted[1]);
                    endPoi.setLat(converted[0]);
                }

                // Only a third split part becomes the name. Two-part locations get the default
                // name.
                if (locationParts.length == 3) {
                    String title = locationParts[2];
                    if (title != null) {
                        endPoi.setName(title);
                    } else {
                        endPoi.setName(StringDecoder.decode(""));
                    }
                } else {
                    endPoi.setName(StringDecoder.decode(""));
                }

                sendRoute(null, endPoi);
            }

            return;
        } else if (scheme.contains(StringDecoder.decode("")) || scheme.contains(StringDecoder.decode(""))) {
            // Both ends are parsed longitude first. Conversion is then done in place on the stored
            // values, so the conversion steps below must run after parsing.
            String startString = params.get(StringDecoder.decode(""));
            String destString = params.get(StringDecoder.decode(""));
            // 格式化后的起点终点

            String[] beginPoint = StringUtils.splitNonEmpty(startString, StringDecoder.decode(""));
            String[] endPoint = StringUtils.splitNonEmpty(destString, StringDecoder.decode(""));

            MyPoiModel startPoi = null, endPoi = null;

            if (beginPoint != null && beginPoint.length >= 2) {
                startPoi = new MyPoiModel();
                startPoi.setLng(StringUtils.parseDecimal(beginPoint[0]));
                startPoi.setLat(StringUtils.parseDecimal(beginPoint[1]));
                if (beginPoint.length == 3) {
                    String title = beginPoint[2];
                    if (title != null) {
                        startPoi.setName(title);
                    } else {
                        startPoi.setName(StringDecoder.decode(""));
                    }
                } else {
                    startPoi.setName(StringDecoder.decode(""));
                }
            }

            if (endPoint != null) {
                endPoi = new MyPoiModel();
                endPoi.setLng(StringUtils.parseDecimal(endPoint[0]));
                endPoi.setLat(StringUtils.parseDecimal(endPoint[1]));
                if (endPoint.length == 3) {
                    String title = endPoint[2];
                    if (title != null) {
                        endPoi.setName(title);
                    } else {
                        endPoi.setName(StringDecoder.decode(""));
                    }
                } else {
                    endPoi.setName(StringDecoder.decode(""));
                }
            }

            // The prefixed-or-empty rule from the other variants applies here too, using the
            // points' own getLat and getLng.
            if (StringUtils.isNullOrEmpty(coordType) || coordType.startsWith(StringDecoder.decode(""))) {
                if (startPoi != null) {
                    double[] converted;
                    if (StringDecoder.decode("").equals(coordType)) {
                        converted = CoordTransform.bdMercatorToLngLat(startPoi.getLat(), startPoi.getLng());
                    } else {
                        converted = CoordTransform.bd09ToGcj02(startPoi.getLat(), startPoi.getLng());
                    }
                    startPoi.setLat(converted[0]);
                    startPoi.setLng(converted[1]);
                }
                if (endPoi != null) {
                    double[] converted;
                    if (StringDecoder.decode("").equals(coordType)) {
                        converted = CoordTransform.bdMercatorToLngLat(endPoi.getLat(), endPoi.getLng());
                    } else {
                        converted = CoordTransform.bd09ToGcj02(endPoi.getLat(), endPoi.getLng());
                    }
                    endPoi.setLat(converted[0]);
                    endPoi.setLng(converted[1]);
                }
            }

            // The WGS-84 conversion is a separate check that runs after the one above, and it
            // needs no non-empty guard because it compares against a fixed constant.
            if (StringDecoder.decode("").equals(coordType)) {
                if (startPoi != null) {
                    double[] converted = CoordTransform.wgs84ToGcj02(startPoi.getLat(), startPoi.getLng());
                    startPoi.setLat(converted[0]);
                    startPoi.setLng(converted[1]);
                }
                if (endPoi != null) {
                    double[] converted = CoordTransform.wgs84ToGcj02(endPoi.getLat(), endPoi.getLng());
                    endPoi.setLat(converted[0]);
                    endPoi.setLng(converted[1]);
                }
            }

            sendRoute(startPoi, endPoi);
            return;
        } else if (scheme.contains(StringDecoder.decode(""))) {
            // Each end is split into tagged parts. A part with the five-character prefix supplies
            // the name and a part with the seven-character prefix supplies the coordinates, and a
            // later repeated part overwrites an earlier one.
            String startString = params.get(StringDecoder.decode(""));
            String destString = params.get(StringDecoder.decode(""));

            // 格式化后的起点
            String[] startPosition = StringUtils.splitNonEmpty(startString, StringDecoder.decode(""));
            // 格式化后的终点
            String[] destPosition = StringUtils.splitNonEmpty(destString, StringDecoder.decode(""));

            MyPoiModel startPoi = null, endPoi = null;

            // A point is created whenever the split succeeds, even if no part carries coordinates,
            // so it may be sent with only a name.
            if (startPosition != null) {
                startPoi = new MyPoiModel();
                for (String position : startPosition) {
                    if (position.startsWith(StringDecoder.decode(""))) {
                        String title = position.substring(5);
                        startPoi.setName(title);
                    } else if (position.startsWith(StringDecoder.decode(""))) {
                        String lngLatStr = position.substring(7);
                        // Same coordType rules as the single-point tail below: prefixed or empty
                        // goes through a bd converter, and the two fixed values mean unconverted
                        // or WGS-84.
                        if (StringUtils.isNullOrEmpty(coordType) || coordType.startsWith(StringDecoder.decode(""))) {
                            String[] coords = StringUtils.splitNonEmpty(lngLatStr, StringDecoder.decode(""));
                            if (StringDecoder.decode("").equals(coordType)) {
                                double[] converted = CoordTransform.bdMercatorToLngLat(StringUtils.parseDecimal(coords[1]), StringUtils.parseDecimal(coords[0]));
                                startPoi.setLng(converted[1]);
                                startPoi.setLat(converted[0]);
                            } else {
                                double[] converted = CoordTransform.bd09ToGcj02(StringUtils.parseDecimal(coords[1]), StringUtils.parseDecimal(coords[0]));
                                startPoi.setLng(converted[1]);
                                startPoi.setLat(converted[0]);
                            }
                        } else if (StringDecoder.decode("").equals(coordType)) {
                            String[] coordParts = StringUtils.splitNonEmpty(lngLatStr, StringDecoder.decode(""));
                            startPoi.setLng(StringUtils.parseDecimal(coordParts[0]));
                            startPoi.setLat(StringUtils.parseDecimal(coordParts[1]));
                        } else if (StringDecoder.decode("").equals(coordType)) {
                            String[] coordParts = StringUtils.splitNonEmpty(lngLatStr, StringDecoder.decode(""));
                            double[] converted = CoordTransform.wgs84ToGcj02(Double.parseDouble(coordParts[1]), Double.parseDouble(coordParts[0]));
                            startPoi.setLng(converted[1]);
                            startPoi.setLat(converted[0]);
                        }
                    }
                }
            }

            // Destination parts follow exactly the same rules as the start parts above.
            if (destPosition != null) {
                endPoi = new MyPoiModel();
                for (String position : destPosition) {
                    if (position.startsWith(StringDecoder.decode(""))) {
                        String title = position.substring(5);
                        endPoi.setName(title);
                    } else if (position.startsWith(StringDecoder.decode(""))) {
                        String lngLatStr = position.substring(7);
                        if (StringUtils.isNullOrEmpty(coordType) || coordType.startsWith(StringDecoder.decode(""))) {
                            String[] coords = StringUtils.splitNonEmpty(lngLatStr, StringDecoder.decode(""));
                            if (StringDecoder.decode("").equals(coordType)) {
                                double[] converted = CoordTransform.bdMercatorToLngLat(StringUtils.parseDecimal(coords[1]), StringUtils.parseDecimal(coords[0]));
                                endPoi.setLng(converted[1]);
                                endPoi.setLat(converted[0]);
                            } else {
                                double[] converted = CoordTransform.bd09ToGcj02(StringUtils.parseDecimal(coords[1]), StringUtils.parseDecimal(coords[0]));
                                endPoi.setLng(converted[1]);
                                endPoi.setLat(converted[0]);
                            }
                        } else if (StringDecoder.decode("").equals(coordType)) {
                            String[] coordParts = StringUtils.splitNonEmpty(lngLatStr, StringDecoder.decode(""));
                            endPoi.setLng(StringUtils.parseDecimal(coordParts[0]));
                            endPoi.setLat(StringUtils.parseDecimal(coordParts[1]));
                        } else if (StringDecoder.decode("").equals(coordType)) {
                            String[] coordParts = StringUtils.splitNonEmpty(lngLatStr, StringDecoder.decode(""));
                            double[] converted = CoordTransform.wgs84ToGcj02(Double.parseDouble(coordParts[1]), Double.parseDouble(coordParts[0]));
                            endPoi.setLng(converted[1]);
                            endPoi.setLat(converted[0]);
                        }
                    }
                }
            }
            sendRoute(startPoi, endPoi);
            return;
        } else if (scheme.contains(StringDecoder.decode(""))) {
            // This variant sends a point typed 0 from a parameter. It does not return, but latlng
            // is still null, so the tail below adds nothing.
            sendTypedPoi((short) 0, params.get(StringDecoder.decode("")));
        }
        // The shared tail for the first three variants. latlng must contain the separator,
        // otherwise nothing is sent, and an empty name falls back to a default.
        if (!StringUtils.isNullOrEmpty(latlng) && latlng.contains(StringDecoder.decode(""))) {
            if (StringUtils.isNullOrEmpty(name)) {
                name = StringDecoder.decode("");
            }
            MyPoiModel poi = new MyPoiModel();
            // Parts are longitude first and reach each converter swapped to latitude first. In the
            // unconverted branch, part 0 is stored directly as the longitude.
            if (StringUtils.isNullOrEmpty(coordType) || coordType.startsWith(StringDecoder.decode(""))) {
                String[] positionParts = StringUtils.splitNonEmpty(latlng, StringDecoder.decode(""));
                if (StringDecoder.decode("").equals(coordType)) {
                    double[] converted = CoordTransform.bdMercatorToLngLat(StringUtils.parseDecimal(positionParts[1]), StringUtils.parseDecimal(positionParts[0]));
                    poi.setName(name);
                    poi.setLng(converted[1]);
                    poi.setLat(converted[0]);
                } else {
                    double[] converted = CoordTransform.bd09ToGcj02(StringUtils.parseDecimal(positionParts[1]), StringUtils.parseDecimal(positionParts[0]));
                    poi.setName(name);
                    poi.setLng(converted[1]);
                    poi.setLat(converted[0]);
                }
            } else if (StringDecoder.decode("").equals(coordType)) {
                String[] positionParts = StringUtils.splitNonEmpty(latlng, StringDecoder.decode(""));
                poi.setName(name);
                poi.setLng(StringUtils.parseDecimal(positionParts[0]));
                poi.setLat(StringUtils.parseDecimal(positionParts[1]));
            } else if (StringDecoder.decode("").equals(coordType)) {
                String[] positionParts = StringUtils.splitNonEmpty(latlng, StringDecoder.decode(""));
                double[] converted = CoordTransform.wgs84ToGcj02(Double.parseDouble(positionParts[1]), Double.parseDouble(positionParts[0]));
                poi.setName(name);
                poi.setLng(converted[1]);
                poi.setLat(converted[0]);
            }

            sendPoi(poi);
        }
    }

    /**
     * Central hand-off for every branch. A non-null bundle gets a true flag added before delivery.
     * A null bundle is still delivered, either as an intent without extras or as null to the
     * fragment.
     */
    public final void dispatchBundle(Bundle bundle) {
        if (bundle != null) {
            bundle.putBoolean(StringDecoder.decode(""), true);
        }

        // With no live MainActivity, BmapBaseA is started with the bundle as extras, so the
        // receiving screen reads it from its launch intent.
        if (MainActivity.getInstance() == null) {
            Intent intent = new Intent(this, BmapBaseA.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            startActivity(intent);
        } else {
            // When the bundle carries this flag set to true, every other unfinished activity in
            // the application stack except MainActivity is finished first, leaving MainActivity to
            // show the result.
            if (bundle != null && bundle.getBoolean(StringDecoder.decode(""), false) && BMapApplication.getInstance().getActivityStack() != null) {
                for (Activity activity : BMapApplication.getInstance().getActivityStack()) {
                    if (!(activity instanceof MainActivity) && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }

            // Delivery is a direct call on the live instance, so the bundle is handled in process
            // without a new launch.
            MainActivity.getInstance().passBundleToFragment(bundle);
        }
    }



    /**
     * Runs from the dialog's negative button. dialog and which are the listener's arguments. The
     * action is re-read from the original intent's extras, so this also works as a static method.
     */
    public static void cancelDownload(Intent intentData, long downloadId, Activity activity, DialogInterface dialog, int which) {
        Bundle mWechatExtras = intentData.getExtras();
        String shareAction = mWechatExtras.getString(StringDecoder.decode(""));
        // Only for one specific action are in-app download requests cancelled, the notification
        // with id 1009 cleared and a toast shown.
        if (StringDecoder.decode("").equals(shareAction)) {
            DownloadTask.cancelAllRequests();
            NotificationHelper.getInstance(BMapApplication.getInstance()).cancel(1009);
            ToastUtils.show(StringDecoder.decode(""));
        }

        // -999 is the default from parseIntent when no id was supplied. In that case
        // DownloadManager is left untouched.
        if (downloadId != -999L) {
            try {
                DownloadManager downloadManager = (DownloadManager) BMapApplication.getInstance().getSystemService(StringDecoder.decode(""));
                // Removing an entry both cancels its download and deletes any partial file. A
                // toast confirms it, and a local broadcast then tells listeners in this process.
                downloadManager.remove(downloadId);
                ToastUtils.show(StringDecoder.decode(""));
                Intent downloadIntent = new Intent();
                downloadIntent.setAction(StringDecoder.decode(""));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(downloadIntent);
            } catch (IllegalArgumentException illegalArgumentException) {
                // IllegalArgumentException from the system service or removal is only logged, so
                // the dialog closes with no error shown.
                illegalArgumentException.printStackTrace();
            }
        }
    }
}
