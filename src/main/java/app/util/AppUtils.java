/*
 * Gathers static helpers the app shares: reading package, version, signature and device details;
 * turning content and document URIs into file paths or display names; clearing cache and file
 * directories; opening system screens and the soft keyboard; and setting up the OkGo/OkHttp client
 * with its common request headers. Membership state sits in the static fields vipActive and
 * vipExpireTime, which parseConfig writes through setVipState and isVipActive reads, and
 * buildCommonHeaders turns into a header value. initHttpClient installs the client and queues
 * buildCommonHeaders on TaskExecutor, and checkCommonHeaders queues it again whenever the required
 * header is still missing. getFilePathFromUri falls back through getDataColumn, getDisplayName,
 * createUniqueFile and copyUriToFile, so download entries that have no data column still yield a
 * readable copy on disk.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.autonavi.base.amap.mapcore.Convert;
import com.baidu.mapapi.z_2;
import me.taldano.bmap.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.https.HttpsUtils;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;

import app.codec.StringDecoder;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.navi.MainActivity;

import app.sync.AppStorage;
import app.sync.SettingsStore;

import app.literals.AppState;

import me.taldano.bmap.BMapApplication;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class AppUtils {
    /**
     * Written only through setVipState; on its own it grants nothing, because isVipActive also
     * needs a current AppState and an unexpired vipExpireTime.
     */
    public static boolean vipActive;
    /**
     * Compared against System.currentTimeMillis(), so it holds epoch milliseconds; parseConfig
     * sets it to 0 for an empty config, which always reads as expired.
     */
    public static long vipExpireTime;
    /**
     * Cache for isTallScreen: 0 means not yet measured, 1 means tall, 2 means not tall; once set,
     * it is never measured again.
     */
    public static int screenKind;
    /**
     * A single timestamp shared by every caller of isFastDoubleClick, so taps on different views
     * count against each other.
     */
    public static long lastClickTime;

    /**
     * Reads a system property through getSystemProperty and returns Build.VERSION.RELEASE when the
     * property is missing, empty or the reflective lookup throws.
     */
    public static String getHarmonyVersion() {
        return getSystemProperty(StringDecoder.decode(""),
                android.os.Build.VERSION.RELEASE);
    }


    /**
     * Looks up metadata of the package named by the decoded constant, not necessarily the caller's
     * own package; returns null for a null context, an unknown package, an absent metadata bundle
     * or a key that holds no string.
     */
    public static String getMetaData(Context context, String key) {
        if (context != null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(StringDecoder.decode(""),
                                PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    return appInfo.metaData.getString(key);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return null;
    }
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        // When there is no slash, lastIndexOf gives -1 and the whole string comes back; for
        // "a/b/c.apk" the slash is at 3 and the result is "c.apk", while a trailing slash yields
        // an empty name.
        int slash = url.lastIndexOf('/');
        return url.substring(slash + 1);
    }
    /**
     * 得到包名
     */
    public static String getPackageName(Context context) {
        String packageName;
        try {
            // On any failure the result is the decoded fallback constant instead of null, so
            // callers such as isLegitimateApp and buildCommonHeaders always get a string.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            packageName = StringDecoder.decode("");
        }
        return packageName;
    }


    /**
     * Handles two URI schemes: for the first it queries one column and takes the first row, and
     * for the second it rewrites the URI text by removing a prefix and, when needed, appending a
     * suffix; any other scheme returns null.
     */
    public static String getUriDisplayPath(Context context,Uri uri){
        String result=null;

        // compareTo returning 0 is an exact, case-sensitive match of the scheme.
        if(uri.getScheme().compareTo(StringDecoder.decode(""))==0){
            String[] proj = {StringDecoder.decode("")};
            Cursor cursor = context.getContentResolver().query(uri,proj, null, null, null);
            if (cursor.moveToFirst()) {
                result=cursor.getString(0);
            }
        }else if(uri.getScheme().compareTo(StringDecoder.decode(""))==0){
            uri.toString();
            result=uri.toString().replace(StringDecoder.decode(""),"");
            if(!result.startsWith(StringDecoder.decode("")))
                result=result+ StringDecoder.decode("");
        }
        return result;
    }

    /**
     * Loads a class by its decoded name and invokes its one-String method through reflection,
     * passing the Class object as the receiver; any Throwable, and any empty answer, leaves
     * defaultStr as the result.
     */
    public static String getSystemProperty(String propName, String defaultStr) {
        String value = defaultStr;
        try {
            Class<?> c = Class.forName(StringDecoder.decode(""));
            Method get = c.getDeclaredMethod(StringDecoder.decode(""), String.class);
            value = (String) (get.invoke(c, propName));
            if (TextUtils.isEmpty(value))
                value = defaultStr;
        } catch (Throwable e) {
        }
        return value;
    }

    /**
     * getMetrics reports the display area the app can use, which can be smaller than the physical
     * size that isTallScreen reads with getRealSize.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Same measurement as getScreenHeight, but returns the width in pixels.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Runs the decoded prefix joined with cmd as one process and returns only the first line of
     * its standard output; null comes back on an IOException or when the process prints nothing
     * before closing its output.
     */
    public static String execShellLine(String cmd) {
        String line = null;
        BufferedReader in = null;
        try {
            Process process = Runtime.getRuntime().exec(StringDecoder.decode("") + cmd);
            in = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = in.readLine();
            // The reader is closed here and again in finally; a second close on a BufferedReader
            // has no effect.
            in.close();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }


    /**
     * 获取唯一ID
     */
    public static String getUniqueId(Context context) {
        // Falls back to the second z_2 value whenever the first one is null or empty.
        String id = z_2.h(context);
        return StringUtils.isNullOrEmpty(id) ? z_2.j(context) : id;
    }


    /**
     * A null MIME type from the resolver routes the URI through getFilePathFromUri and
     * File.getName, with getFileName on the raw URI text as a last resort; otherwise the name
     * column of the first query row is read. getFilePathFromUri in turn calls this method for
     * download entries.
     */
    public static String getDisplayName(@NonNull Context context, Uri uri) {
        String fileName;
        if (context.getContentResolver().getType(uri) == null) {
            // if isn't content
            String path = getFilePathFromUri(context, uri);
            if (path == null) {
                fileName = getFileName(uri.toString());
            } else {
                File file = new File(path);
                fileName = file.getName();
            }
        } else {
            Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
            if (returnCursor != null) {
                int nameIndex = returnCursor.getColumnIndex(StringDecoder.decode(""));
                returnCursor.moveToFirst();
                fileName = returnCursor.getString(nameIndex);
                returnCursor.close();
            } else {
                fileName = null;
            }
        }
        return fileName;
    }

    /**
     * From API 28, getLongVersionCode carries both the major and minor parts; older releases only
     * offer the int versionCode. The default 183, kept on NameNotFoundException, is the same
     * number isLegitimateApp requires.
     */
    public static long getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        long code = 183;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 获取版本号
     */
    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        // Kept as the result when the package lookup fails; a successful lookup can still return a
        // null versionName.
        String name = StringDecoder.decode("");
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 初始化 httpclient
     */
    public static void initHttpClient() {
        // Builds one OkHttpClient with logging, 10-second read, write and connect timeouts, no
        // proxy and optional custom trust, hands it to OkGo with three retries, and then queues
        // the header build. BMapApplication.getInstance() must already be set when this runs.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(StringDecoder.decode(""));
        // Level NONE leaves the interceptor in the chain but makes it print nothing.
        httpLoggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
        httpLoggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(httpLoggingInterceptor);
        //time out
        builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        // NO_PROXY makes every request bypass any system proxy setting.
        builder.proxy(Proxy.NO_PROXY);
        // https
        try {
            // The text from AppStorage's getLanguage is treated as certificate data; when it is
            // empty, the platform default trust store stays in place.
            String pem = AppStorage.getInstance().getLanguage();
            if (!StringUtils.isNullOrEmpty(pem)) {
                HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(new ByteArrayInputStream(pem.getBytes()));
                builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
                // Even with the custom trust manager, hostnames are still checked by the platform
                // default verifier through verifyAllHosts.
                builder.hostnameVerifier((hostname, session) -> AppUtils.verifyAllHosts(hostname, session));
            }
        } catch (Exception e) {
            // A malformed certificate lands here, and the client is still built and installed,
            // with default TLS settings in that case.
            e.printStackTrace();
        }
        //init okgo.
        OkGo.getInstance().init(BMapApplication.getInstance())
                .setOkHttpClient(builder.build())
                .setRetryCount(3);
        //build headers
        scheduleHeaderUpdate();
    }

    public static void installApk(Context context, String path) {
        if (StringUtils.isNullOrEmpty(path))
            return;
        File file = new File(path);
        if (!file.exists() || StringUtils.isNullOrEmpty(file.getName()) || !file.getName().endsWith(StringDecoder.decode(""))) {
            return;
        }
        Intent intent = new Intent(StringDecoder.decode(""));
        // NEW_TASK lets this start from an application or service context as well as from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context.getApplicationContext(), StringDecoder.decode(""), file);
            intent.setDataAndType(apkUri, StringDecoder.decode(""));
        } else {
            intent.setDataAndType(Uri.fromFile(file), StringDecoder.decode(""));
        }
        context.startActivity(intent);
    }

    /**
     * Orientation does not matter, because the longer side is always divided by the shorter. For
     * 1080x2340 the ratio is 2340/1080 = 2.17, so the screen is tall; for 1080x1920 it is 1.78, so
     * it is not. The answer is cached in screenKind, except when the WindowManager is null.
     */
    public static boolean isTallScreen(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        if (screenKind > 0)
            return screenKind == 1 ? true : false;
        WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(""));
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            float x, y;
            if (size.x < size.y) {
                x = size.x;
                y = size.y;
            } else {
                x = size.y;
                y = size.x;
            }
            screenKind = (y / x >= 1.97f) ? 1 : 2;
            return screenKind == 1 ? true : false;
        }
        return false;
    }


    /**
     * Walks the full installed-package list and compares exact names; on newer Android releases,
     * package-visibility rules limit what that list contains. A null or empty name, or any
     * Throwable, gives false.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        try {
            if (pkgName != null && !pkgName.isEmpty()) {
                PackageManager pkgManager = context.getPackageManager();
                List<PackageInfo> pkgList = pkgManager.getInstalledPackages(0);
                for (PackageInfo info : pkgList) {
                    if (pkgName.equals(info.packageName)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Chooses the downloads branch of getFilePathFromUri by an exact, case-sensitive match of the
     * URI authority.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return StringDecoder.decode("") .equals(uri.getAuthority());
    }


    /**
     * Chooses the external-storage branch of getFilePathFromUri; a URI with a null authority
     * simply does not match.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return StringDecoder.decode("") .equals(uri.getAuthority());
    }



    /**
     * Always stores the current time before returning, so a steady tap every 900 ms keeps
     * answering true. With lastClickTime at 10000 and now at 10800, the gap of 800 is at most
     * 1000, so the result is true. The first call sees lastClickTime 0 and returns false.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean result = time - lastClickTime <= 1000;
        lastClickTime = time;
        return result;
    }


    /**
     * For {2048, 1536} the ratio is 2048/1536 = 1.33, so the result is true; for {2560, 1600} it
     * is 1.6, so the result is false; for {1500, 1500} it is false, because both sides must be
     * strictly above 1500.
     */
    public static boolean isPadScreen(int[] screens) {// both sides above 1500 and nearly square
        if (screens == null || screens.length < 2)
            return false;
        float h = Math.max(screens[0], screens[1]);
        float w = Math.min(screens[0], screens[1]);
        if (h > 1500f && w > 1500f && (h / w) <= 1.35)
            return true;
        return false;
    }

    /**
     * The result depends only on two decoded constants and not on any device property, so it is
     * the same on every call.
     */
    public static boolean isHarmonyOs() {
        return StringDecoder.decode("").endsWith(StringDecoder.decode(""));
    }

    /**
     * Reflectively calls a no-argument method of a class loaded by name; the result is true only
     * when the returned value equals the decoded constant, and any failure gives false.
     */
    public static boolean isLegacyBrand() {
        boolean isSecurity = false;
        try {
            Class<?> sysClass = Class.forName(StringDecoder.decode(""));
            Method getSecurity = sysClass.getMethod(StringDecoder.decode(""));
            if (StringDecoder.decode("") .equals(getSecurity.invoke(sysClass)))
                isSecurity = true;
        } catch (Throwable e) {
        }
        return isSecurity;
    }


    public static boolean isMediaDocument(Uri uri) {
        return StringDecoder.decode("") .equals(uri.getAuthority());
    }

    /**
     * isAvailable reports that a network could be used, which is weaker than being connected; a
     * null context or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(StringDecoder.decode(""));
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    /**
     * Because && binds tighter than ||, the result follows hasRequiredPermissions when
     * MainActivity has an instance, and follows themes 9 or 10 only when it has none.
     */
    public static boolean isMember() {
        return MainActivity.getInstance() != null && MainActivity.getInstance().hasRequiredPermissions() ||
                MainActivity.getInstance() == null && (ThemeManager.isTheme(9) || ThemeManager.isTheme(10));
    }

    /**
     * Looks at no more than 30 running services and compares class names exactly; on current
     * Android releases getRunningServices only reports the caller's own services.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder.decode(""));
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(30);
        if (runningServiceInfos == null || runningServiceInfos.isEmpty()) {
            return false;
        }
        for (int i = 0; i < runningServiceInfos.size(); i++) {
            if (runningServiceInfos.get(i).service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs the expected package name, the expected version name and version code 183, plus one of
     * two z_2 checks. The check is chosen by the parity of the current second: at second 1001 the
     * odd branch calls z_2.g, and at second 1000 it calls z_2.i.
     */
    public static boolean isLegitimateApp(Context context) {
        return StringDecoder.decode("") .equals(getPackageName(context)) &&
                StringDecoder.decode("").equals(getVersionName(context)) &&
                183 == getVersionCode(context) &&
                ((System.currentTimeMillis() / 1000) % 2 == 0 ?
                z_2.i(context) : z_2.g(context));
    }

    /**
     * When the native library directory is known, the substring test on that path alone decides
     * the result. Only when the lookup fails or the directory is empty are three entries of
     * getDeviceInfoMap searched for substrings.
     */
    public static boolean isSimulator(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(getPackageName(context), PackageManager.GET_SHARED_LIBRARY_FILES);
            if (info != null && !StringUtils.isNullOrEmpty(info.nativeLibraryDir)) {
                return info.nativeLibraryDir.contains(StringDecoder.decode(""));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Map<String, String> Tutor = getDeviceInfoMap(context);
        // Each clause checks for null or empty before calling contains, so a missing map key
        // counts as no match instead of throwing.
        return (!StringUtils.isNullOrEmpty(Tutor.get(StringDecoder.decode(""))) && Tutor.get(StringDecoder.decode("")).contains(StringDecoder.decode("")))
                || (!StringUtils.isNullOrEmpty(Tutor.get(StringDecoder.decode(""))) && Tutor.get(StringDecoder.decode("")).contains(StringDecoder.decode("")))
                || (!StringUtils.isNullOrEmpty(Tutor.get(StringDecoder.decode(""))) && Tutor.get(StringDecoder.decode("")).contains(StringDecoder.decode("")));
    }


    /**
     * Tests Wi-Fi availability rather than an actual connection, through the legacy TYPE_WIFI
     * lookup; a null context gives false.
     */
    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(StringDecoder.decode(""));
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * The expiry test is inclusive: at exactly vipExpireTime the state still counts as active.
     */
    public static boolean isVipActive() {
        return AppState.getCurrent() != null && vipActive && System.currentTimeMillis() <= vipExpireTime;
    }

    /**
     * Compares Build.MANUFACTURER against two decoded names, ignoring case.
     */
    public static boolean isSpecialManufacturer() {
        String mf = Build.MANUFACTURER;
        if (mf != null && (
                StringDecoder.decode("").equalsIgnoreCase(mf) ||
                        StringDecoder.decode("").equalsIgnoreCase(mf)))
            return true;
        return false;
    }

    /**
     * 清空缓存数据
     */
    public static void clearSdcardAppDir(Context context) {
        // The path is built from a decoded prefix, the package name and a decoded suffix;
        // clearDirectory removes only files directly inside it.
        clearDirectory(new File(StringDecoder.decode("") + context.getPackageName() + StringDecoder.decode("")));
    }

    /**
     * No NEW_TASK flag is added, so an activity context is needed; failures such as a missing
     * settings screen reach the caller through the declared Exception.
     */
    public static void openPackageSettings(Context mContext, String pkgName) throws Exception {
        Intent intent = new Intent();
        intent.setAction(StringDecoder.decode(""));
        intent.setData(Uri.fromParts(StringDecoder.decode(""), pkgName, null));
        mContext.startActivity(intent);
    }

    /**
     * 外部缓存
     */
    public static void clearExternalCache(Context context) {
        // Runs only when the external storage state equals the decoded constant;
        // getExternalCacheDir can be null, which clearDirectory ignores.
        if (Environment.getExternalStorageState().equals(StringDecoder.decode(""))) {
            clearDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * 强制显示键盘
     */
    public static void showKeyboard(View view, Context context) {
        // The view should be focused and attached before this is called; showSoftInput is asked
        // first, and toggleSoftInput then forces the keyboard state through the manager.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(StringDecoder.decode(""));
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void openSystemSettings(Context context) {
        // Unlike openSystemSetting, this adds no NEW_TASK flag and catches nothing, so it needs an
        // activity context.
        context.startActivity(new Intent(StringDecoder.decode("")));
    }

    /**
     * Overwrites dstPath, since append is false, and copies in 1 KB chunks; an IOException
     * part-way leaves whatever bytes were already written, and both streams are closed in finally.
     */
    public static void copyUriToFile(Context context, Uri uri, String dstPath) {

        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            os = new BufferedOutputStream(new FileOutputStream(dstPath, false));
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as clearSdcardAppDir, with its own decoded prefix and suffix around the package
     * name.
     */
    public static void clearSdcardCacheDir(Context context) {
        clearDirectory(new File(StringDecoder.decode("") + context.getPackageName() + StringDecoder.decode("")));
    }

    /**
     * With validate set, nothing changes unless an AppState is current. Empty input resets the
     * state to inactive with expiry 0. A JSON parse error is only logged and leaves the previous
     * state untouched.
     */
    public static void parseConfig(String jsonStr, boolean validate) {
        try {
            if (validate && AppState.getCurrent() == null)
                return;
            if (!StringUtils.isNullOrEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // When the named nested object is present, its fields are used; otherwise
                // top-level fields are read. Missing values default to false and 0, so they read
                // as inactive.
                if (jsonObject.optJSONObject(StringDecoder.decode(""))!=null && !jsonObject.isNull(StringDecoder.decode("")))
                    setVipState(jsonObject.optJSONObject(StringDecoder.decode("")).optBoolean(StringDecoder.decode("")),
                        jsonObject.optJSONObject(StringDecoder.decode("")).optLong(StringDecoder.decode("")));
                else
                    setVipState(jsonObject.optBoolean(StringDecoder.decode("")), jsonObject.optLong(StringDecoder.decode("")));
            } else {
                setVipState(false, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全部清
     */
    public static void clearAll(Context context, String... nLogKey) {
        // Runs five directory clears, then treats each extra argument as a directory whose direct
        // files are deleted, because deleteFile goes through clearDirectory.
        clearCacheDir(context);
        clearExternalCache(context);
        clearSdcardAppDir(context);
        clearSdcardCacheDir(context);
        clearFilesDir(context);
        if (nLogKey != null) {
            for (String key : nLogKey) {
                deleteFile(key);
            }
        }
    }

    /**
     * Plain static writes with no synchronization, so a reader on another thread may briefly see
     * one field updated and not the other.
     */
    public static void setVipState(boolean vipState, long vipExpire) {
        vipActive = vipState;
        vipExpireTime = vipExpire;
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View view, Context context) {
        // Flags 0 hides the keyboard whether or not it was forced open, using the window token of
        // the given view.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(StringDecoder.decode(""));
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
    }

    /**
     * The decoded prefix is put in front of url unchanged; every failure, including having no app
     * to handle the intent, is swallowed.
     */
    public static void openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.setData(Uri.parse(StringDecoder.decode("") + url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * Adds the app version name and code, then one entry per declared field of Build read
     * reflectively. Object arrays are joined by Arrays.toString. Fields that throw, such as null
     * values or primitive arrays that fail the Object[] cast, are skipped.
     */
    public static Map<String, String> getDeviceInfoMap(Context context) {
        Map<String, String> Tutor = new HashMap<>();
        Tutor.put(StringDecoder.decode(""), getVersionName(context));
        Tutor.put(StringDecoder.decode(""), "" + getVersionCode(context));
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                Object value = field.get(null);
                if (value.getClass().isArray()) {
                    Tutor.put(field.getName(), Arrays.toString((Object[]) value));
                } else {
                    Tutor.put(field.getName(), value.toString());
                }
            } catch (Exception e) {

            }
        }
        return Tutor;
    }

    /**
     * Deletes only the direct children; a subdirectory is removed only when it is already empty,
     * because File.delete does not recurse, and failed deletes are ignored.
     */
    public static void clearDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File file : directory.listFiles()) {
                file.delete();
            }
        }
    }

    /**
     * Because the header build runs asynchronously, a call soon after initHttpClient can still
     * find the header missing and queue another build.
     */
    public static void checkCommonHeaders() {
        if (OkGo.getInstance().getCommonHeaders() == null || StringUtils.isNullOrEmpty(OkGo.getInstance().getCommonHeaders().get(StringDecoder.decode("")))) {
            //再次触发build
            scheduleHeaderUpdate();
        }
    }

    /**
     * Collects app version and package, OS name and version, brand, model, a flag based on the
     * app_name resource, the reversed unique id, the account key and code when an AppState key
     * exists, and a membership flag. These are added to OkGo's common headers so later requests
     * carry them.
     */
    public static void buildCommonHeaders() {
        HttpHeaders httpHeaders = new HttpHeaders();

        // app info
        httpHeaders.put(StringDecoder.decode(""), "" + getVersionCode(BMapApplication.getInstance()));
        httpHeaders.put(StringDecoder.decode(""), "" + getVersionName(BMapApplication.getInstance()));
        httpHeaders.put(StringDecoder.decode(""), getPackageName(BMapApplication.getInstance()));

        // phone info
        if (AppUtils.isHarmonyOs()) {
            httpHeaders.put(StringDecoder.decode(""), StringDecoder.decode(""));
            httpHeaders.put(StringDecoder.decode(""), AppUtils.getHarmonyVersion());
        } else {

            httpHeaders.put(StringDecoder.decode(""), StringDecoder.decode(""));
            httpHeaders.put(StringDecoder.decode(""), android.os.Build.VERSION.RELEASE);
        }
        //厂商
        httpHeaders.put(StringDecoder.decode(""), Build.BRAND);
        //机型
        httpHeaders.put(StringDecoder.decode(""), Build.MODEL);

        // The value is picked by whether the app_name string resource equals a decoded constant.
        httpHeaders.put(StringDecoder.decode(""), StringDecoder.decode(StringDecoder.decode("").equals(BMapApplication.getInstance().getString(R.string.app_name)) ? "" : ""));

        // uuid
        httpHeaders.put(StringDecoder.decode(""), new StringBuilder(getUniqueId(BMapApplication.getInstance())).reverse().toString());

        // The account headers are added only when the current AppState exists and its key is not
        // empty.
        if (AppState.getCurrent() != null && !StringUtils.isNullOrEmpty(AppState.getCurrent().getKey())) {
            httpHeaders.put(StringDecoder.decode(""), AppState.getCurrent().getKey());
            httpHeaders.put(StringDecoder.decode(""), AppState.getCurrent().getCode() + "");
        }
        // Boolean.toString gives "true" or "false", and that text is compared to a decoded
        // constant, ignoring case, to pick the header value.
        httpHeaders.put(StringDecoder.decode(""), StringDecoder.decode(StringDecoder.decode("").equalsIgnoreCase(Boolean.valueOf(isVipActive()).toString()) ? "" : ""));

        OkGo.getInstance().addCommonHeaders(httpHeaders);
    }


    /**
     * Runs buildCommonHeaders on TaskExecutor, so the caller does not wait for the package and
     * device lookups.
     */
    public static void scheduleHeaderUpdate() {
        TaskExecutor.getInstance().execute(() -> buildCommonHeaders());
    }

    /**
     * Same scan as isPackageInstalled, but returns the matching PackageInfo; it returns null when
     * the name is empty, the package is absent or anything throws.
     */
    public static PackageInfo getPackageInfo2(Context context, String packageName) {
        try {
            if (packageName != null && !packageName.isEmpty()) {
                PackageManager pkgManager = context.getPackageManager();
                List<PackageInfo> pkgList = pkgManager.getInstalledPackages(0);
                for (PackageInfo info : pkgList) {
                    if (packageName.equals(info.packageName)) {
                        return info;
                    }

                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * From API 28 the signers come from signingInfo, and before that from the signatures field.
     * Each certificate is digested with the decoded algorithm, turned into text by
     * Convert.bytesToHexString and lowercased, and only the first signer's value is returned.
     * Lookup or algorithm errors give null.
     */
    public static String getSignatureHash(Context context, String packageName) {
        try {
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(packageName,
                                PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = packageInfo.signingInfo;
                signatures = signingInfo.getApkContentsSigners();
            } else {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(packageName,
                                PackageManager.GET_SIGNATURES);
                signatures = packageInfo.signatures;
            }
            if (signatures != null) {
                List<String> list = new ArrayList<String>();
                for (Signature sig : signatures) {
                    MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(""));
                    digest.update(sig.toByteArray());
                    String fingerToHex = Convert.bytesToHexString(digest.digest());
                    list.add(fingerToHex.toLowerCase());
                }
                return list.get(0);
            } else {
                AppLogger.logError(StringDecoder.decode(""));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }


    /**
     * Maps the UI mode type to an int code: watch 3, car 2, television 4, desk 5, VR headset 6,
     * and normal or anything else 0. Without a UiModeManager, a square screen or one under 600 px
     * on both sides counts as 3 from API 20, so 480x480 gives 3 and 1080x2340 gives 0.
     */
    public static int getDarkModeType(Activity activity) {
        UiModeManager modeManager = (UiModeManager) activity.getSystemService(StringDecoder.decode(""));
        if (null!=modeManager ){
            int type = modeManager.getCurrentModeType();
            if (type== Configuration.UI_MODE_TYPE_WATCH)return 3;
            else if (type==Configuration.UI_MODE_TYPE_VR_HEADSET)return 6;
            else if (type==Configuration.UI_MODE_TYPE_TELEVISION)return 4;
            else if (type==Configuration.UI_MODE_TYPE_CAR)return 2;
            else if (type==Configuration.UI_MODE_TYPE_DESK)return 5;
            else if (type==Configuration.UI_MODE_TYPE_NORMAL)return 0;
            else return 0;
        }else{
            int w=getScreenWidth(activity);
            int h=getScreenHeight(activity);
            // square or small screens count as a watch
            return (w==h||(w<600&&h<600)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH?3:0;
        }
    }

    /**
     * Document URIs are resolved by provider: external storage builds a path from the document id,
     * downloads tries content lookups and then a copy, and media queries the matching collection.
     * Other content URIs read the data column, file URIs return their path, and anything else
     * gives null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getFilePathFromUri(Context context, Uri uri) {
        String filePath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // The document id is split into a volume type and a relative path; an id without
                // the separator leaves split[1] missing.
                String[] split = docId.split(StringDecoder.decode(""));
                String type = split[0];
                if (StringDecoder.decode("").equalsIgnoreCase(type)) {
                    // If the external storage root contains the decoded text, a fixed prefix is
                    // used; otherwise the real root path is joined with the relative part.
                    if (Environment.getExternalStorageDirectory().getPath().contains(StringDecoder.decode("")))
                        filePath = StringDecoder.decode("") + split[1];
                    else
                        filePath = Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode("") + split[1];
                } else {
                    filePath = StringDecoder.decode("") + type + StringDecoder.decode("") + split[1];
                }
            }
            // DownloadsProvider
            else if (isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                // Ids that start with the decoded prefix already carry a path, so the prefix is
                // simply removed.
                if(!StringUtils.isNullOrEmpty(id)&&id.startsWith(StringDecoder.decode(""))){
                    return id.replaceFirst(StringDecoder.decode(""),"");
                } else{
                    String[] contentUriPrefixesToTry = new String[]{
                            StringDecoder.decode(""),
                            StringDecoder.decode("")
                    };
                    // Each candidate collection is tried with the id as a number; a non-numeric id
                    // throws NumberFormatException, which is caught, and the next prefix is tried.
                    for (String contentUriPrefix : contentUriPrefixesToTry) {
                        try {
                            Uri contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefix), Long.parseLong(id));
                            String path = getDataColumn(context, contentUri, null, null);
                            if (path != null&&!path.equals("")) {
                                return path;
                            }
                        } catch (Throwable ignore) {
                        }
                    }
                    //处理非常规uri
                    String fileName = getDisplayName(context,uri);
                    // When no collection gives a path, the content is copied into a folder under
                    // the SettingsStore external directory, and the copy's path is returned.
                    File cacheDir = new File(SettingsStore.getInstance().getExternalDir(context)+StringDecoder.decode(""));
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    // If a plain file already uses the folder's name, mkdirs fails, so that file
                    // is deleted and the folder is created again.
                    if (!cacheDir.isDirectory()) { // 不是目录时删除后重建
                        cacheDir.delete();
                        cacheDir.mkdirs();
                    }
                    // createUniqueFile never reuses an existing name; a null display name or a
                    // failed create returns null without copying anything.
                    File file = createUniqueFile(fileName,cacheDir);
                    if (file != null) {
                        filePath = file.getAbsolutePath();
                        copyUriToFile(context,uri,filePath);
                    }
                    return filePath;
                }
            }
            // MediaProvider
            else if (isMediaDocument(uri)) {
                // The type part picks the images, video or audio collection, or otherwise the
                // files collection of a decoded volume; split[1], the row id, is the selection
                // argument.
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(StringDecoder.decode(""));
                String type = split[0];
                Uri contentUri = null;
                if (StringDecoder.decode("").equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder.decode("").equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder.decode("").equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }else {
                    contentUri = MediaStore.Files.getContentUri(StringDecoder.decode(""));
                }

                StringDecoder.decode("");
                String selection = StringDecoder.decode("");
                String[] selectionArgs = new String[]{
                        split[1]
                };
                filePath = getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
        // MediaStore (and general)
        else if (StringDecoder.decode("") .equalsIgnoreCase(uri.getScheme())) {
            // Non-document content URIs are read directly through their data column.
            filePath = getDataColumn(context, uri, null, null);
        }
        // File
        else if (StringDecoder.decode("") .equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Delegates the check entirely to the platform's default HttpsURLConnection hostname verifier.
     */
    public static boolean verifyAllHosts(String s, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }

    /**
     * When the name is taken, the base name and extension are split at the last dot, and a counter
     * starting at 1 is added between them until an unused name is found. A name whose only dot is
     * at index 0, or that has no dot, is treated as having no extension. If another writer creates
     * the file first, createNewFile fails and null is returned.
     */
    @Nullable
    public static File createUniqueFile(@Nullable String displayName, File externalDir) {
        if (displayName == null) {
            return null;
        }

        File file = new File(externalDir, displayName);

        if (file.exists()) {
            // add suffix
            int nameLastIndexOfPoint = displayName.lastIndexOf('.');
            String extension;
            String fileName;
            if (nameLastIndexOfPoint > 0) {
                extension = displayName.substring(nameLastIndexOfPoint);
                fileName = displayName.substring(0, nameLastIndexOfPoint);
            } else {
                extension = "";
                fileName = displayName;
            }

            int suffixCount = 0;
            do {
                suffixCount++;
                String newFileName = fileName + "" + suffixCount + "" + extension;
                file = new File(externalDir, newFileName);
            } while (file.exists());
        }

        boolean succeeded;
        try {
            succeeded = file.createNewFile();
        } catch (IOException e) {
            succeeded = false;
        }

        if (!succeeded) {
            return null;
        }

        return file;
    }


    /**
     * Queries a single decoded column and returns its value from the first row, or null when the
     * cursor is null or empty. getColumnIndexOrThrow can throw IllegalArgumentException to the
     * caller, and the cursor is always closed in finally.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        StringDecoder.decode("");
        String[] projection = {
                StringDecoder.decode("")
        };

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(StringDecoder.decode(""));
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 清空本地数据库缓存
     */
    public static void deleteDatabase(Context context, String databaseName) {
        context.deleteDatabase(databaseName);
    }

    /**
     * 清空/data/data/com.xxx.xxx/files下的所有内容
     */
    public static void clearFilesDir(Context context) {
        // Only the direct files of the internal files directory are removed, as clearDirectory
        // does not recurse.
        clearDirectory(context.getFilesDir());
    }

    /**
     * 清空/data/data/com.xxx.xxx/cache下的所有内容
     */
    public static void clearCacheDir(Context context) {
        // Same rule for the internal cache directory: nested non-empty folders survive.
        clearDirectory(context.getCacheDir());
    }

    /**
     * 清空指定目录下的文件
     */
    public static void deleteFile(String path) {
        // The path is cleared as a directory; if it names a regular file, nothing is deleted,
        // because clearDirectory requires isDirectory.
        clearDirectory(new File(path));
    }


    /**
     * 返回经过密度换算的 px 值
     */
    public static int dp2px(Context context, float dp) {
        // Without resources the dp value is only truncated. Otherwise 0.5 is added to round half
        // up: 5 dp at density 1.75 is 8.75 + 0.5 = 9.25, so the result is 9.
        if (context == null || context.getResources() == null) {
            return (int) dp;
        } else {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5f);
        }
    }

    /**
     * Returns the density factor of the default display, where 1.0 stands for 160 dpi.
     */
    public static float getScreenDensity(Activity activity) {
        DisplayMetrics localDisplayMetrics;
        //get screen density
        localDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        return localDisplayMetrics.density;
    }


    /**
     * True only when all three z_2 checks pass; they run in order and stop at the first false.
     */
    public static boolean isMapSdkReady(Context context) {
        return z_2.f(context) && z_2.e(context) && z_2.d(context);
    }

    /**
     * Evaluates exactly the same three-check expression as isMapSdkReady.
     */
    public static boolean isMapEngineReady(Context context) {
        return z_2.f(context) && z_2.e(context) && z_2.d(context);
    }

    // ---- 调用方使用的其他名称 ----

    /** 同 dp2px */
    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** 同 isPackageInstalled */
    public static boolean isAppInstalled(Context context, String pkgName) {
        return isPackageInstalled(context, pkgName);
    }

    /** 同 isVipActive */
    public static boolean isVip() {
        return isVipActive();
    }

    /** 同 checkCommonHeaders：请求服务器前确认公共请求头已建立 */
    public static void updateState() {
        checkCommonHeaders();
    }

    /** 是否已授予某项权限 */
    public static boolean isPermissionGranted(Context context, String permission) {
        // Checks the permission for this process's own pid and uid; a null context or a null or
        // empty permission gives false.
        return context != null && permission != null && !permission.isEmpty()
                && context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** 打开指定的系统设置页（action），打不开时打开应用设置页 */
    public static void openSystemSetting(Context context, String action) {
        // A null or empty action opens the general settings screen. Non-activity contexts get
        // NEW_TASK on both intents. RuntimeExceptions such as ActivityNotFoundException trigger
        // the app-details fallback, and a failure there is swallowed.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action == null || action.isEmpty() ? android.provider.Settings.ACTION_SETTINGS : action);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Intent details = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            if (!(context instanceof Activity)) {
                details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(details);
            } catch (RuntimeException ignored) {
            }
        }
    }
}
