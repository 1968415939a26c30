/*
 * Imports saved places from a CSV file into the favorites store on a background thread. Imports
 * that need coordinate conversion must first pass an entitlement check. checkVipAndImport is the
 * entry point: source type 0 goes straight to startImportTask, while any other type must pass
 * local user and app checks and then a POST whose response headers and body all pass before the
 * task starts. startImportTask runs importFile on TaskExecutor, which hands the file to parseCsv,
 * reloads the activity's favorites and reports the result on the UI thread. Every failed check
 * ends in showNoPermission.
 */
package app.sync;

import android.app.Activity;
import android.os.Environment;

import com.baidu.mapapi.z_2;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import app.model.ApiResponse;
import app.navi.FavoriteActivity;
import app.navigation.JsonCallback;
import app.literals.AppState;
import app.literals.ServerConfig;
import app.codec.StringDecoder;
import app.util.AppUtils;
import app.util.ErrorCodeChecker;
import app.util.CoordTransform;
import app.util.FileUtils;
import app.util.DateUtils;
import app.util.NavHelper;
import app.util.StringUtils;
import app.util.TaskExecutor;
import app.util.ThemeManager;

import java.io.File;
import java.io.FileReader;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.model.FavoriteModel;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class CsvImporter {

    public static final int MAX_IMPORT_LINES = 500;

    public CsvImporter() {}

    /**
     * Runs on the UI thread through runOnUiThread in importFile, so it may touch the activity's
     * views.
     */
    private void onImportSuccess(FavoriteActivity activity) {
        activity.hideProgress();
        showToast(StringDecoder.decode(""));
    }

    private void onImportFailure(FavoriteActivity activity) {
        activity.hideProgress();
        showToast(StringDecoder.decode(""));
    }

    /**
     * Runs on the TaskExecutor thread, so all UI work is posted back with runOnUiThread. The
     * parameter i is the source coordinate type and is passed to parseCsv unchanged. Any exception
     * from conversion, parsing, saving or reloading ends in onImportFailure.
     */
    private void importFile(File file, FavoriteActivity activity, int i) {
        try {
            File target;
            // A file that is not UTF-8 is copied as UTF-8 into the app's external Downloads
            // folder. The current time in the name gives each import its own copy.
            if (FileUtils.isUtf8(file)) {
                target = file;
            } else {
                target = new File(BMapApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        StringDecoder.decode("") + System.currentTimeMillis() + StringDecoder.decode(""));
                if (target.exists()) {
                    target.delete();
                }
                target.createNewFile();
                // The result of toUtf8 replaces target, so parsing reads whatever file that call
                // returns.
                target = FileUtils.toUtf8(file, target);
            }

            parseCsv(activity, target, i);
            FavoriteStore favoriteDao = new FavoriteStore(activity);
            // The whole list is reloaded from the store so the activity shows the newly saved rows
            // alongside the old ones.
            activity.setFavorites(favoriteDao.getAll());

            activity.runOnUiThread(() -> onImportSuccess(activity));
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(() -> onImportFailure(activity));
        }
    }

    /**
     * parse file
     */
    public void parseCsv(Activity activity, File file, int i) throws Exception {
        // The first line chooses the column layout. If it ends with the decoded marker, rows are
        // read with HEADERS_WITH_TIME and each row gets a time; otherwise HEADERS is used. Passing
        // the names to the parser lets later code read columns by name.
        FavoriteStore dao = new FavoriteStore(activity);
        String type = FileUtils.readFirstLine(file);

        boolean withTime = false;
        String[] key = FavoriteStore.HEADERS;
        if (!StringUtils.isNullOrEmpty(type) && type.endsWith(StringDecoder.decode(""))) {
            withTime = true;
            key = FavoriteStore.HEADERS_WITH_TIME;
        }

        // 读取CSV
        CSVParser parser = CSVFormat.DEFAULT.builder()
                .setHeader(key)
                .build()
                .parse(new FileReader(file));

        for (CSVRecord record : parser) {
            if (MAX_IMPORT_LINES < parser.getCurrentLineNumber())
                break;

            // With explicit header names given, the file's own header line comes back as an
            // ordinary record, so it is skipped here.
            if (1 == parser.getCurrentLineNumber())
                continue;

            if (StringUtils.isNullOrEmpty(record.get(StringDecoder.decode(""))))
                continue;

            FavoriteModel model = new FavoriteModel();
            model.setName(record.get(StringDecoder.decode("")).trim());
            model.setAddress(record.get(StringDecoder.decode("")).trim());
            model.setCity(record.get(StringDecoder.decode("")).trim());
            model.setRemark(record.get(StringDecoder.decode("")).trim());
            // Coordinates are read as latitude and longitude here. They may be replaced below by
            // the converted values.
            model.setLatitude(StringUtils.parseDecimal(record.get(StringDecoder.decode("")).trim()));
            model.setLongitude(StringUtils.parseDecimal(record.get(StringDecoder.decode("")).trim()));

            if (withTime) {
                // The time pattern is switched when the time text contains the decoded substring,
                // so two date layouts are accepted.
                String pattern = StringDecoder.decode("");
                if (null != record.get(StringDecoder.decode("")) && record.get(StringDecoder.decode("")).trim().contains(StringDecoder.decode("")))
                    pattern = StringDecoder.decode("");
                model.setTime(DateUtils.parseTime(record.get(StringDecoder.decode("")).trim(), pattern));

                // A parsed time of zero or less is replaced by the current time, so every saved
                // row has a positive time.
                if (0 >= model.getTime())
                    model.setTime(System.currentTimeMillis());
            }

            double[] latLng;
            // Type 1 converts from WGS-84 and type 2 from GCJ-02, both to BD-09; any other value,
            // such as 0, keeps the coordinates as read. The converters take longitude first and
            // return it at index 0.
            if (1 == i) {
                latLng = CoordTransform.wgs84ToBd09(model.getLongitude(), model.getLatitude());
                model.setLongitude(latLng[0]);
                model.setLatitude(latLng[1]);
            } else if (2 == i) {
                latLng = CoordTransform.gcj02ToBd09(model.getLongitude(), model.getLatitude());
                model.setLongitude(latLng[0]);
                model.setLatitude(latLng[1]);
            }

            // Only rows with both coordinates strictly above zero are saved, checked after
            // conversion. For example, a point at latitude -33.9 is dropped.
            if (0 < model.getLatitude() && 0 < model.getLongitude()) {
                dao.save(model, false);
            }
        }
    }

    /**
     * A source type of 0 needs no conversion and skips every check. Any other type must pass the
     * local checks and then the server check before the import starts.
     */
    public void checkVipAndImport(int sourceCoordType, File file, FavoriteActivity activity) {
        AppUtils.checkCommonHeaders();

        if (0 == sourceCoordType) {
            startImportTask(0, file, activity);
            return;
        }

        if (AppState.getUser() == null || !AppUtils.isVipActive() || !AppUtils.isLegitimateApp(BMapApplication.getInstance())
                || !AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
            showNoPermission();
            return;
        }

        // The request time t is captured once, so the value sent as a header is the same one
        // compared in the response.
        long t = System.currentTimeMillis();
        PostRequest<ApiResponse<Boolean>> req = OkGo.<ApiResponse<Boolean>>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .headers(StringDecoder.decode(""), t + "")
                .headers(StringDecoder.decode(""), StringDecoder.decode(!AppUtils.isVipActive() && (ThemeManager.isTheme(0) || ThemeManager.isTheme(10) || AppState.getType() == 3) ? "" : ""));
        req.execute(new JsonCallback<ApiResponse<Boolean>>() {

            @Override
            public void onSuccess(Response<ApiResponse<Boolean>> response) {
                super.onSuccess(response);
                // The body's error code is handled before any of the checks below run.
                ErrorCodeChecker.handleErrorCode(response.body().getCode());
                if (response.headers() == null) {
                    CsvImporter.fallbackNoPermission(CsvImporter.this);
                    return;
                }

                String serverTimeStr = response.headers().get(StringDecoder.decode(""));
                // The request time minus the user's stored timestamp must be positive. A stored
                // timestamp at or after t counts as a failed check.
                long latency = t - AppState.getUser().getTimestamp();
                if (StringUtils.isNullOrEmpty(serverTimeStr) || 0L >= latency) {
                    CsvImporter.fallbackNoPermission(CsvImporter.this);
                    return;
                }

                // The import continues only when z_2.a returns true for the response header value,
                // the user's token, t and the stored timestamp.
                if (!z_2.a(serverTimeStr,
                        AppState.getUser().getToken(), t, AppState.getUser().getTimestamp())) {
                    CsvImporter.fallbackNoPermission(CsvImporter.this);
                    return;
                }

                // The body data must equal the decoded value, ignoring case. Null data fails.
                if (response.body().getData() == null ||
                        !StringDecoder.decode("").equalsIgnoreCase(response.body().getData().toString())) {
                    CsvImporter.fallbackNoPermission(CsvImporter.this);
                    return;
                }

                CsvImporter.retryImport(CsvImporter.this, sourceCoordType, file, activity);
            }

            @Override
            public void onError(Response<ApiResponse<Boolean>> response) {
                super.onError(response);
                if (AppState.getUser() != null && AppUtils.isVipActive() && AppUtils.isLegitimateApp(BMapApplication.getInstance())
                        && AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
                    CsvImporter.retryImport(CsvImporter.this, sourceCoordType, file, activity);
                }
            }
        });
    }

    /**
     * The importing flag is set and the progress bar shown before the worker starts.
     * onImportSuccess and onImportFailure are what hide the progress bar.
     */
    public final void startImportTask(int i, File targetFile, FavoriteActivity activity) {
        AppState.setImporting(true);
        activity.showProgress();
        TaskExecutor.getInstance().execute(() -> CsvImporter.this.importFile(targetFile, activity, i));
    }

    public final void showNoPermission() {
        // The main screen is opened from the current top activity, not from the importing
        // activity.
        NavHelper.openMainWithType(BMapApplication.getInstance().getTopActivity(), null);
        showToast(StringDecoder.decode(""));
    }

    /**
     * Static forwarders let the anonymous callback reach the instance methods.
     */
    public static void retryImport(CsvImporter importer, int i, File targetFile, FavoriteActivity activity) {
        importer.startImportTask(i, targetFile, activity);
    }

    public static void fallbackNoPermission(CsvImporter importer) {
        importer.showNoPermission();
    }

    public final void showToast(String msg) {
        ToastUtils.show(msg);
    }
}
