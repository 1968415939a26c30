/*
 * Exports favorite places to a CSV file in the public Downloads directory, then offers to open the
 * file through a system chooser. exportWithAuth is the entry point. Coordinate type 0 exports
 * straight away. Any other type first needs a signed-in VIP user, passing app checks and a server
 * POST whose response header and body both verify. exportInBackground shows progress and hands
 * exportFavorites to a background executor. exportFavorites writes the file, then posts either the
 * open-file dialog or an error toast back to the UI thread, and finally hides progress. denyExport
 * sends the user to the main screen with a toast.
 */
package app.sync;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.baidu.mapapi.z_2;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import app.util.AppUtils;
import app.util.ErrorCodeChecker;
import app.util.StringUtils;
import app.util.ThemeManager;
import app.util.NavHelper;
import app.util.CoordTransform;
import app.util.DialogUtils;
import app.util.AppLogger;
import app.util.DateUtils;
import app.util.TaskExecutor;

import app.literals.AppState;
import app.literals.ServerConfig;

import app.navi.FavoriteActivity;

import app.model.ApiResponse;

import app.navigation.JsonCallback;

import app.codec.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.model.FavoriteModel;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public class FavoriteExporter2 {

    /**
     * Builds an intent from a decoded action that carries the file as a URI extra with a decoded
     * MIME type, and starts it through a chooser. Any exception while building or starting the
     * intent ends the method with no feedback.
     */
    public static void openFile(FavoriteActivity activity, File file, DialogInterface dialogInterface, int i) {
        try {
            //使用系统自带的应用打开文件
            Intent intent = new Intent(StringDecoder.decode(""));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果是7.0以上的系统
                Uri contentUri = FileProvider.getUriForFile(activity, StringDecoder.decode(""), file);
                intent.putExtra(StringDecoder.decode(""), contentUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(StringDecoder.decode(""), Uri.fromFile(file));
            }
            intent.setType(StringDecoder.decode(""));
            // setFlags replaces every flag set so far, including the read grant added in the
            // branch above, which is why the grant is added again on the next line.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // 直接调用系统的列表筛选
            activity.startActivity(Intent.createChooser(intent, StringDecoder.decode("")));
        } catch (Exception e) {
        }
    }

    /**
     * The message is the file's path plus a decoded suffix. The positive button opens the file
     * through openFile, and the negative button only dismisses because its listener is null.
     */
    public static void showOpenFileDialog(FavoriteActivity activity, File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(file.getPath() + StringDecoder.decode(""));
        builder.setPositiveButton(StringDecoder.decode(""), (dialog, i) -> openFile(activity, file, dialog, i));
        builder.setNegativeButton(StringDecoder.decode(""), null);
        DialogUtils.showDialogSafely(builder.create());
    }

    private void showExportError() {
        showToast(StringDecoder.decode(""));
    }

    /**
     * Runs on the executor thread. A null or empty list falls back to every stored favorite. If
     * that is empty too, no file is written and only the progress indicator is hidden.
     */
    private void exportFavorites(FavoriteActivity activity, List<FavoriteModel> list, int coordType) {
        FavoriteStore favoriteStore = new FavoriteStore(activity);
        List<FavoriteModel> dataset = (null != list && !list.isEmpty()) ? list : favoriteStore.loadAll();

        if (null != dataset && !dataset.isEmpty()) {
            try {
                String fileName;
                // The coordinate type picks the file name: type 1, type 2 and every other value
                // each wrap a timestamp formatted from the current time in their own decoded
                // prefix and suffix.
                if (1 == coordType) {
                    fileName = StringDecoder.decode("") + DateUtils.formatNow(StringDecoder.decode("")) + StringDecoder.decode("");
                } else if (2 == coordType) {
                    fileName = StringDecoder.decode("") + DateUtils.formatNow(StringDecoder.decode("")) + StringDecoder.decode("");
                } else {
                    fileName = StringDecoder.decode("") + DateUtils.formatNow(StringDecoder.decode("")) + StringDecoder.decode("");
                }

                File downloadDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS);
                // If a non-directory entry occupies the Downloads path, it is deleted and a
                // directory is created in its place. A missing path is not created here.
                if (downloadDir.exists() && !downloadDir.isDirectory()) {
                    downloadDir.delete();
                    downloadDir.mkdirs();
                }
                File exportFile = new File(downloadDir, fileName);

                // An existing file with the same name is deleted so the export starts from an
                // empty file.
                if (exportFile.exists()) {
                    exportFile.delete();
                }

                FileOutputStream fos = new FileOutputStream(exportFile);
                OutputStreamWriter osw = new OutputStreamWriter(fos, StringDecoder.decode(""));
                fos.write(new byte[]{});
                // Because the format carries FavoriteStore.HEADERS, the printer writes that header
                // row before any records.
                final CSVPrinter csvPrinter = new CSVPrinter(osw, CSVFormat.DEFAULT
                        .builder()
                        .setHeader(FavoriteStore.HEADERS)
                        .build());
                for (FavoriteModel model : dataset) {
                    double[] lngLat;
                    // Stored coordinates are converted from GCJ-02: type 1 to WGS-84, type 2 to
                    // BD-09, and any other type is written unchanged. Every array holds longitude
                    // at index 0 and latitude at index 1.
                    if (1 == coordType) {
                        lngLat = CoordTransform.gcj02ToWgs84(model.getLng(), model.getLat());
                    } else if (2 == coordType) {
                        lngLat = CoordTransform.gcj02ToBd09(model.getLng(), model.getLat());
                    } else {
                        lngLat = new double[]{model.getLng(), model.getLat()};
                    }
                    // Records are written as name, address, category, remark, latitude, then
                    // longitude, with the array indices swapped. This order has to match
                    // FavoriteStore.HEADERS column by column.
                    csvPrinter.printRecord(
                            model.getName(),
                            model.getAddress(),
                            model.getCategory(),
                            model.getRemark(),
                            lngLat[1],
                            lngLat[0],
                            DateUtils.formatTime(model.getTime(), StringDecoder.decode(""))
                    );
                }
                // Flushing before the closes pushes buffered rows into the file before the dialog
                // offers it to another app.
                csvPrinter.flush();
                csvPrinter.close();
                osw.close();
                fos.close();
                // The dialog is offered only while the activity is not finishing, because a dialog
                // cannot be shown on a finishing window.
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(() -> showOpenFileDialog(activity, exportFile));
                }
            } catch (Throwable e) {
                AppLogger.printError(e);
                activity.runOnUiThread(this::showExportError);
            }
        }
        activity.hideProgress();
    }

    /**
     * Coordinate type 0 needs no authorization. Every other type goes through local checks and
     * then server verification before export.
     */
    public void exportWithAuth(List<FavoriteModel> dataset, int coordType, FavoriteActivity activity) {
        AppUtils.checkCommonHeaders();
        if (0 != coordType) {
            // If any local condition fails, export is denied at once and no request is sent.
            if (AppState.getUser() != null
                    && AppUtils.isVipActive()
                    && AppUtils.isLegitimateApp(BMapApplication.getInstance()) && AppUtils.isMapEngineReady(BMapApplication.getInstance())) {
                // The same timestamp is sent as a request header and later compared with the
                // user's last check time to verify the response.
                long timeStamp = System.currentTimeMillis();
                OkGo.<ApiResponse<Boolean>>post(ServerConfig.getBaseUrl() + StringDecoder.decode("")).tag(this)
                        .headers(StringDecoder.decode(""), timeStamp + "")
                        .headers(StringDecoder.decode(""), StringDecoder.decode((!AppUtils.isVipActive() && (ThemeManager.isTheme(0) || ThemeManager.isTheme(10) || AppState.getMode() == 3)) ? "" : ""))
                        .execute(new JsonCallback<ApiResponse<Boolean>>() {

                            @Override
                            public void onSuccess(Response<ApiResponse<Boolean>> response) {
                                super.onSuccess(response);
                                // The body's code is passed to ErrorCodeChecker first, whatever
                                // the following checks decide.
                                ErrorCodeChecker.handleErrorCode(response.body().getCode());
                                if (null != response.headers()) {
                                    String response_str = response.headers().get(StringDecoder.decode(""));
                                    // The request timestamp must be later than the user's last
                                    // check time. For example, a last check of 1000 and a
                                    // timestamp of 1500 gives 500 and passes, while equal values
                                    // give 0 and deny.
                                    long _diff = (timeStamp - AppState.getUser().getLastCheckTime());
                                    if (!StringUtils.isNullOrEmpty(response_str) && 0 < _diff) {
                                        // The response header value, the user's token, the
                                        // timestamp and the last check time go to z_2.a. Only a
                                        // true result lets the body be examined.
                                        if (z_2.a(response_str, AppState.getUser().getToken(), timeStamp, AppState.getUser().getLastCheckTime())) {
                                            // The data's string form must match a decoded string,
                                            // ignoring case. Null data or any other value denies
                                            // export.
                                            if (null != response.body().getData() && StringDecoder.decode("").equalsIgnoreCase(response.body().getData().toString())) {
                                                exportInBackground(dataset, coordType, activity);
                                            } else {
                                                denyExport();
                                            }
                                        } else {
                                            denyExport();
                                        }
                                    } else {
                                        denyExport();
                                    }
                                } else {
                                    denyExport();
                                }
                            }

                            @Override
                            public void onError(Response<ApiResponse<Boolean>> response) {
                                // On a transport error the local checks are repeated, this time
                                // with isMapSdkReady where the pre-request check used
                                // isMapEngineReady. If they pass, export proceeds; if they fail,
                                // nothing happens, with no denial and no toast.
                                super.onError(response);
                                if (AppState.getUser() != null && AppUtils.isVipActive() && AppUtils.isLegitimateApp(BMapApplication.getInstance()) && AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
                                    exportInBackground(dataset, coordType, activity);
                                }
                            }
                        });

            } else {
                denyExport();
            }
        } else {
            exportInBackground(dataset, coordType, activity);
        }
    }

    /**
     * Progress is shown on the calling thread before the work is queued. exportFavorites hides it
     * when it finishes.
     */
    public void exportInBackground(List<FavoriteModel> dataset, int coordType, FavoriteActivity activity) {
        activity.showProgress();
        TaskExecutor.getExecutor().execute(() -> exportFavorites(activity, dataset, coordType));
    }

    /**
     * Opens the main screen from the application's top activity, then shows a decoded toast.
     */
    public final void denyExport() {
        NavHelper.openMainWithType(BMapApplication.getInstance().getTopActivity(), null);
        showToast(StringDecoder.decode(""));
    }

    public final void showToast(String msg) {
        ToastUtils.show(msg);
    }

}
