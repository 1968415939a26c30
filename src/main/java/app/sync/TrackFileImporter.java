/*
 * Runs the same CSV import flow as the favorites importer, but reports to a MultiFavoriteFragment.
 * After parsing, it clears the fragment's list and reloads groups from
 * MultiFavoriteDao.groupByDirectory before the success toast. checkServerAndImport imports type 0
 * at once. Other types need the local checks and a server response that passes the header and body
 * checks, after which runImportAsync hands importInBackground to TaskExecutor. parseRecords hides
 * the progress view itself when it finishes, and the success callback hides it again on the UI
 * thread.
 */
package app.sync;

import android.os.Build;
import android.os.Environment;

import com.baidu.mapapi.z_2;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import app.model.ApiResponse;
import app.navigation.JsonCallback;
import app.literals.AppState;
import app.literals.ServerConfig;
import app.util.AppUtils;
import app.util.CoordTransform;
import app.util.ErrorCodeChecker;
import app.util.FileUtils;
import app.util.NavHelper;
import app.util.StringUtils;
import app.util.TaskExecutor;
import app.util.DateUtils;
import app.util.ThemeManager;
import app.dao.MultiFavoriteDao;
import app.codec.StringDecoder;
import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.model.MultiFavoriteModel;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.nio.file.Files;

import app.fragment.MultiFavoriteFragment;

public class TrackFileImporter {

    /**
     * Runs on the UI thread after the list and groups have been reloaded.
     */
    private void onImportSuccess(final MultiFavoriteFragment multiFavoriteFragment) {
        multiFavoriteFragment.hideProgress();
        showToast(StringDecoder.decode(""));
    }

    /**
     * Reached for any Throwable, including one thrown after some rows were saved or while
     * reloading groups.
     */
    private void onImportFailure(final MultiFavoriteFragment multiFavoriteFragment) {
        multiFavoriteFragment.hideProgress();
        showToast(StringDecoder.decode(""));
    }

    /**
     * Runs on the TaskExecutor thread. Parsing, clearing and regrouping all happen here, before
     * the UI thread is involved.
     */
    private void importInBackground(File file, final MultiFavoriteFragment multiFavoriteFragment, int type) {
        try {
            // A non-UTF-8 file is copied into a new file in the app's external downloads
            // directory, and that copy is parsed.
            if (!FileUtils.isUtf8(file)) {
                // re-encode into a temporary copy before parsing
                File convertedFile = new File(BMapApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), StringDecoder.decode("") + System.currentTimeMillis() + StringDecoder.decode(""));
                // A leftover file with the same timestamped name is removed so createNewFile
                // starts empty.
                if (convertedFile.exists()) {
                    convertedFile.delete();
                }
                convertedFile.createNewFile();
                parseRecords(multiFavoriteFragment, FileUtils.convertToUtf8(file, convertedFile), type);
            } else {
                parseRecords(multiFavoriteFragment, file, type);
            }
            // The list is cleared and the groups are rebuilt from the DAO, so the fragment shows
            // stored data, including rows saved by earlier imports.
            multiFavoriteFragment.clearList();
            MultiFavoriteDao multiFavoriteDao = new MultiFavoriteDao(multiFavoriteFragment.getHostActivity());
            multiFavoriteFragment.setGroups(multiFavoriteDao.groupByDirectory());
            multiFavoriteFragment.runOnUiThread(() -> onImportSuccess(multiFavoriteFragment));
        } catch (Throwable e) {
            e.printStackTrace();
            multiFavoriteFragment.runOnUiThread(() -> onImportFailure(multiFavoriteFragment));
        }
    }

    /**
     * Shares the favorites importer's rules: progress total from the line count, column layout
     * from the first line, header row and rows missing required fields skipped, times parsed only
     * in the time layout, coordinates converted by type, and rows saved one at a time.
     */
    public final void parseRecords(final MultiFavoriteFragment multiFavoriteFragment, File file, int type) throws Exception {
        FavoriteStore favoriteStore = new FavoriteStore(multiFavoriteFragment.getHostActivity());

        int maxCount = 0;
        try {
            // Files.lines needs API 26. Otherwise, or on an exception, the LineNumberReader
            // fallback counts terminators, and a last line without one is not counted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                maxCount = (int) Files.lines(file.toPath()).count();
            }
        } catch (Exception ignore) {
        }
        if (maxCount <= 0) {
            long ret = file.length();
            LineNumberReader lnr = new LineNumberReader(new FileReader(file));
            lnr.skip(ret);
            maxCount = lnr.getLineNumber();
            lnr.close();
        }

        // the header line decides which column layout is used
        String tmp = FileUtils.readFirstLine(file);
        boolean isNewVersion = false;
        String[] headers = FavoriteStore.HEADERS;
        // A particular ending on the first line selects HEADERS_WITH_TIME and turns on time
        // parsing.
        if (!StringUtils.isEmpty(tmp) && tmp.endsWith(StringDecoder.decode(""))) {
            headers = FavoriteStore.HEADERS_WITH_TIME;
            isNewVersion = true;
        }

        CSVParser parser = CSVFormat.DEFAULT.builder().setHeader(headers).build().parse(new FileReader(file));
        int totalProgressCount = 0;
        for (CSVRecord record : parser) {
            // Skips the header line, which the explicit header list leaves in the data, and any
            // row missing one of three required columns.
            if (1 == parser.getCurrentLineNumber() || StringUtils.isEmpty(record.get(StringDecoder.decode(""))) || StringUtils.isEmpty(record.get(StringDecoder.decode(""))) || StringUtils.isEmpty(record.get(StringDecoder.decode("")))) {
                continue;
            }
            MultiFavoriteModel crmFavoriteModel = new MultiFavoriteModel();
            crmFavoriteModel.setName(record.get(StringDecoder.decode("")).trim());
            crmFavoriteModel.setAddress(record.get(StringDecoder.decode("")).trim());
            crmFavoriteModel.setDirectory(record.get(StringDecoder.decode("")).trim());
            crmFavoriteModel.setDescription(record.get(StringDecoder.decode("")).trim());
            crmFavoriteModel.setLatitude(StringUtils.toDouble(record.get(StringDecoder.decode("")).trim()));
            crmFavoriteModel.setLongitude(StringUtils.toDouble(record.get(StringDecoder.decode("")).trim()));
            if (isNewVersion) {
                String timePattern = StringDecoder.decode("");
                if (record.get(StringDecoder.decode("")) != null && record.get(StringDecoder.decode("")).trim().contains(StringDecoder.decode(""))) {
                    timePattern = StringDecoder.decode("");
                }
                crmFavoriteModel.setTime(DateUtils.parseTime(record.get(StringDecoder.decode("")).trim(), timePattern));
                // Non-positive parsed times become the import moment.
                if (crmFavoriteModel.getTime() <= 0) {
                    crmFavoriteModel.setTime(System.currentTimeMillis());
                }
            }
            // Type 1 uses convert and type 2 uses convertBack, with longitude first in both. Any
            // other type keeps the file's coordinates.
            if (1 == type) {
                double[] points = CoordTransform.convert(crmFavoriteModel.getLongitude(), crmFavoriteModel.getLatitude());
                crmFavoriteModel.setLongitude(points[0]);
                crmFavoriteModel.setLatitude(points[1]);
            } else if (2 == type) {
                double[] points = CoordTransform.convertBack(crmFavoriteModel.getLongitude(), crmFavoriteModel.getLatitude());
                crmFavoriteModel.setLongitude(points[0]);
                crmFavoriteModel.setLatitude(points[1]);
            }

            favoriteStore.save(crmFavoriteModel);
            // Updates come at saved counts 0, 100, 200 and so on, called from the worker thread.
            if (totalProgressCount % 100 == 0) {
                multiFavoriteFragment.showProgress(totalProgressCount, maxCount);
            }
            totalProgressCount++;
        }
        // Called from the worker thread when the loop ends, but not when it throws. The failure
        // path hides the view instead.
        multiFavoriteFragment.hideProgress();
    }

    public void checkServerAndImport(int type, File file, MultiFavoriteFragment multiFavoriteFragment) {
        AppUtils.updateState();
        if (type == 0) {
            runImportAsync(0, file, multiFavoriteFragment);
            return;
        }
        // This gate calls isMapEngineReady, while onError below calls isMapSdkReady.
        if (AppState.getUser() == null || !AppUtils.isVipActive() || !AppUtils.isLegitimateApp(BMapApplication.getInstance()) || !AppUtils.isMapEngineReady(BMapApplication.getInstance())) {
            showUnavailable();
            return;
        }
        // now is sent as a header and reused in the response check.
        final long now = System.currentTimeMillis();
        final int coordType = type; // JsonCallback's own field "type" hides the parameter inside the callback
        OkGo.<ApiResponse<Boolean>>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .headers(StringDecoder.decode(""), "" + now)
                .headers(StringDecoder.decode(""), StringDecoder.decode(!AppUtils.isVipActive() && (ThemeManager.isTheme(0) || ThemeManager.isTheme(10) || AppState.getLoginType() == 3) ? "" : ""))
                .execute(new JsonCallback<ApiResponse<Boolean>>() {
                    @Override
                    public void onSuccess(Response<ApiResponse<Boolean>> response) {
                        super.onSuccess(response);
                        ErrorCodeChecker.handleErrorCode(response.body().getCode());
                        // The import resumes only when the headers are present, the header value
                        // is non-empty with the login time before now, z_2.a returns true, and the
                        // data equals a fixed string ignoring case. Otherwise, handleCheckFailure
                        // opens the main screen with a toast.
                        if (response.headers() != null) {
                            String sign = response.headers().get(StringDecoder.decode(""));
                            long time = now - AppState.getUser().getLoginTime();
                            if (!StringUtils.isEmpty(sign) && 0 < time) {
                                // only trust the result when the server signature checks out
                                if (z_2.a(sign, AppState.getUser().getToken(), now, AppState.getUser().getLoginTime())) {
                                    if (response.body().getData() != null && StringDecoder.decode("").equalsIgnoreCase(response.body().getData().toString())) {
                                        resumeImport(TrackFileImporter.this, coordType, file, multiFavoriteFragment);
                                        return;
                                    }
                                    handleCheckFailure(TrackFileImporter.this);
                                    return;
                                }
                                handleCheckFailure(TrackFileImporter.this);
                                return;
                            }
                            handleCheckFailure(TrackFileImporter.this);
                            return;
                        }
                        handleCheckFailure(TrackFileImporter.this);
                    }

                    @Override
                    public void onError(Response<ApiResponse<Boolean>> response) {
                        // On a request error, the import resumes if the local checks still pass.
                        // Otherwise nothing is shown.
                        super.onError(response);
                        if (AppState.getUser() != null && AppUtils.isVipActive() && AppUtils.isLegitimateApp(BMapApplication.getInstance()) && AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
                            resumeImport(TrackFileImporter.this, coordType, file, multiFavoriteFragment);
                        }
                    }
                });
    }

    /**
     * Opens the main screen from the top activity and shows a toast.
     */
    public final void showUnavailable() {
        NavHelper.openMainWithType(BMapApplication.getInstance().getTopActivity(), null);
        showToast(StringDecoder.decode(""));
    }

    public static void resumeImport(TrackFileImporter trackFileImporter, int type, File file, MultiFavoriteFragment multiFavoriteFragment) {
        trackFileImporter.runImportAsync(type, file, multiFavoriteFragment);
    }

    public static void handleCheckFailure(TrackFileImporter trackFileImporter) {
        trackFileImporter.showUnavailable();
    }

    /**
     * Hands the work to TaskExecutor. The fragment must stay usable until the background task
     * calls back.
     */
    public final void runImportAsync(int type, File file, final MultiFavoriteFragment multiFavoriteFragment) {
        TaskExecutor.getInstance().execute(() -> importInBackground(file, multiFavoriteFragment, type));
    }

    public final void showToast(String text) {
        ToastUtils.show(text);
    }
}
