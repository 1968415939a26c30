/*
 * Exports the stored multi-point favorites to a CSV file in the public Downloads folder and then
 * offers to share it. checkAndExport decides whether the export may run. Mode 0 goes straight
 * through; other modes need local account and app checks plus a server reply whose header and body
 * pass. startExport shows the loading state and queues exportFavorites on a background task, which
 * writes the file and posts either the share dialog or an error toast back to the UI. The mode
 * picks both the file name and the coordinate system written.
 */
package app.sync;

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

import app.dao.MultiFavoriteDao;
import app.fragment.MultiFavoriteFragment;
import app.literals.AppState;
import app.literals.ServerConfig;
import app.model.ApiResponse;
import app.navigation.JsonCallback;
import app.codec.StringDecoder;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.CoordTransform;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.ErrorCodeChecker;
import app.util.NavHelper;
import app.util.StringUtils;
import app.util.TaskExecutor;
import app.util.ThemeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.model.MultiFavoriteModel;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public class FavoriteExporter {

    /**
     * Mode 0 needs no check. For other modes, now is captured before sending because it goes out
     * as a header and is later compared with the stored time window. If the request itself fails,
     * onError reruns the local checks and exports when they pass, so a network error alone does
     * not block the export.
     */
    public void checkAndExport(int mode, MultiFavoriteFragment fragment) {
        AppUtils.checkCommonHeaders();

        if (mode == 0) {
            startExport(mode, fragment);
            return;
        }

        if (AppState.getAuthInfo() == null || !AppUtils.isVipActive() ||
                !AppUtils.isLegitimateApp(BMapApplication.getInstance()) ||
                !AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
            fallback();
            return;
        }

        final long now = System.currentTimeMillis();
        final int exportMode = mode;

        // The second header's value is one of two decoded constants, chosen by whether the user is
        // not VIP and theme 0 or 10 is active or the user type is 3.
        OkGo.<ApiResponse<Boolean>>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .headers(StringDecoder.decode(""), now + "")
                .headers(StringDecoder.decode(""), StringDecoder.decode(!AppUtils.isVipActive() && (ThemeManager.isTheme(0) || ThemeManager.isTheme(10) || AppState.getUserType() == 3) ? "" : ""))
                .execute(new JsonCallback<ApiResponse<Boolean>>() {
                    @Override
                    public void onSuccess(Response<ApiResponse<Boolean>> response) {
                        super.onSuccess(response);

                        ErrorCodeChecker.handleErrorCode(response.body().getCode());

                        // The export starts only when the response signature verifies
                        if (response.headers() != null) {
                            String sign = response.headers().get(StringDecoder.decode(""));

                            // diff must be above zero, so the request time must be later than the
                            // stored window; e.g. now 1,000 with window 900 gives 100 and
                            // continues, while window 1,000 gives 0 and falls back.
                            long diff = now - AppState.getAuthInfo().getTimeWindow();

                            if (!StringUtils.isNullOrEmpty(sign) && 0L < diff) {
                                // Each branch here that does not reach startExport calls fallback,
                                // so the user gets either the export or the main screen with a
                                // toast.
                                if (z_2.a(sign, AppState.getAuthInfo().getAuthKey(), now, AppState.getAuthInfo().getTimeWindow())) {
                                    if (response.body().getData() != null && StringDecoder.decode("").equalsIgnoreCase(response.body().getData().toString())) {
                                        startExport(exportMode, fragment);
                                    } else {
                                        fallback();
                                    }
                                } else {
                                    fallback();
                                }
                            } else {
                                fallback();
                            }
                        } else {
                            fallback();
                        }
                    }

                    @Override
                    public void onError(Response<ApiResponse<Boolean>> response) {
                        super.onError(response);
                        if (AppState.getAuthInfo() != null &&
                                AppUtils.isVipActive() &&
                                AppUtils.isLegitimateApp(BMapApplication.getInstance()) &&
                                AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
                            startExport(exportMode, fragment);
                        }
                    }
                });
    }

    /**
     * Runs when a gate fails: it opens the main screen from the current top activity with a null
     * type, then shows a toast.
     */
    public final void fallback() {
        NavHelper.openMainWithType(BMapApplication.getInstance().getTopActivity(), null);
        showToast(StringDecoder.decode(""));
    }

    /**
     * Loading is shown before the work is queued; exportFavorites hides it again when it finishes.
     */
    public void startExport(int mode, MultiFavoriteFragment fragment) {
        fragment.showLoading();
        TaskExecutor.getInstance().runInBackground(() -> exportFavorites(fragment, mode));
    }

    /**
     * Runs on a background thread. A null or empty result from queryAll writes no file and shows
     * no dialog or toast. hideLoading is reached after success, after a caught failure and in the
     * empty case.
     */
    private void exportFavorites(MultiFavoriteFragment fragment, int mode) {
        MultiFavoriteDao multiFavoriteDao = new MultiFavoriteDao(fragment.getHostActivity());

        List<MultiFavoriteModel> multiFavoriteModels = multiFavoriteDao.queryAll();

        if (multiFavoriteModels != null && !multiFavoriteModels.isEmpty()) {
            try {
                String fileName;

                // Modes 1 and 2 each get their own name parts, and any other mode, including 0,
                // uses the third. Each name is a prefix, the current time in a pattern, and a
                // suffix.
                if (1 == mode) {
                    fileName = StringDecoder.decode("") + DateUtils.formatNow(StringDecoder.decode("")) + StringDecoder.decode("");
                } else if (2 == mode) {
                    fileName = StringDecoder.decode("") + DateUtils.formatNow(StringDecoder.decode("")) + StringDecoder.decode("");
                } else {
                    fileName = StringDecoder.decode("") + DateUtils.formatNow(StringDecoder.decode("")) + StringDecoder.decode("");
                }

                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // When the Downloads path exists as a plain file, that file is removed and the
                // path recreated as a directory.
                if (dir.exists() && !dir.isDirectory()) {
                    dir.delete();
                    dir.mkdirs();
                }

                File file = new File(dir, fileName);

                // An older file with the same name is removed first, so the new file holds only
                // this export.
                if (file.exists()) {
                    file.delete();
                }

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, StringDecoder.decode(""));

                fileOutputStream.write(new byte[]{});

                // The header row comes from FavoriteStore.csvHeaders, whose column order must
                // match the seven values printed for each record below.
                CSVPrinter csvPrinter = new CSVPrinter(outputStreamWriter,
                        CSVFormat.DEFAULT.builder()
                                .setHeader(FavoriteStore.csvHeaders)
                                .build()
                );

                for (MultiFavoriteModel multiFavoriteModel : multiFavoriteModels) {
                    double[] latLng;

                    // Stored coordinates are passed as longitude then latitude. Mode 1 goes
                    // through gcj02ToWgs84, mode 2 through gcj02ToBd09, and other modes write the
                    // stored values unchanged.
                    if (1 == mode) {
                        latLng = CoordTransform.gcj02ToWgs84(multiFavoriteModel.getLongitude(), multiFavoriteModel.getLatitude());
                    } else if (2 == mode) {
                        latLng = CoordTransform.gcj02ToBd09(multiFavoriteModel.getLongitude(), multiFavoriteModel.getLatitude());
                    } else {
                        // This array mirrors the converters' order, longitude at index 0 and
                        // latitude at index 1, so the record writes latitude before longitude.
                        latLng = new double[]{
                                multiFavoriteModel.getLongitude(), multiFavoriteModel.getLatitude()
                        };
                    }

                    // 写入新数据
                    csvPrinter.printRecord(
                            multiFavoriteModel.getName(),
                            multiFavoriteModel.getAddress(),
                            multiFavoriteModel.getCategory(),
                            multiFavoriteModel.getNote(),
                            latLng[1],
                            latLng[0],
                            DateUtils.formatTime(multiFavoriteModel.getCreateTime(), StringDecoder.decode(""))
                    );
                }

                // Flushing pushes the buffered rows through the writer before the printer, writer
                // and stream are closed in that order.
                csvPrinter.flush();

                csvPrinter.close();
                outputStreamWriter.close();
                fileOutputStream.close();

                // The dialog is posted only while the host activity exists and is not finishing;
                // otherwise the file stays written and nothing is shown.
                if (fragment.getHostActivity() != null && !fragment.getHostActivity().isFinishing()) {
                    fragment.postToUi(() -> {
                        showOpenDialog(fragment, file);
                    });
                }
            } catch (Throwable e) {
                // Any Throwable, including unchecked errors, is logged and an error toast is
                // posted to the UI; loading is still hidden below.
                AppLogger.printError(e);
                fragment.postToUi(this::showExportError);
            }
        }

        fragment.hideLoading();
    }

    private void showOpenDialog(MultiFavoriteFragment fragment, File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getHostActivity());
        builder.setMessage(file.getPath() + StringDecoder.decode(""));
        builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> {
            try {
                Intent intent = new Intent(StringDecoder.decode(""));
                // From API 24, file URIs can't be handed to other apps, so a FileProvider content
                // URI with a read grant is used; older versions pass the plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri fileUri = FileProvider.getUriForFile(fragment.getHostActivity(),
                            StringDecoder.decode(""), file);
                    intent.putExtra(StringDecoder.decode(""), fileUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.putExtra(StringDecoder.decode(""), Uri.fromFile(file));
                }
                intent.setType(StringDecoder.decode(""));
                // setFlags replaces every flag set so far, including the read grant added above,
                // so the grant is added again on the next line.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Any failure to build or launch the chooser is swallowed, and the dialog simply
                // closes.
                fragment.getHostActivity().startActivity(Intent.createChooser(intent, StringDecoder.decode("")));
            } catch (Exception ignored) {
            }
        });
        builder.setNegativeButton(StringDecoder.decode(""), null);

        DialogUtils.showDialogSafely(builder.create());
    }

    private void showExportError() {
        showToast(StringDecoder.decode(""));
    }

    public final void showToast(String message) {
        ToastUtils.show(message);
    }
}
