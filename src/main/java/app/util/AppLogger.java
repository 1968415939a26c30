package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.literals.ServerConfig;
import app.model.ApiResponse;
import app.track2.ResultCallback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's logger. Errors always go to the platform log; debug lines only while enabled. Crash
 * reports are written as files in the app's log folder ({@code <external files>/log}, else
 * {@code <files>/log}), which the log screens list, show and upload to the app's server.
 */
public final class AppLogger {

    private static final String TAG = "BMap";

    /** Path of the server's log upload, after {@link ServerConfig#getBaseUrl()}. */
    public static final String UPLOAD_PATH = "/log/upload";

    private static volatile boolean enabled = true;

    private AppLogger() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printError(Throwable t) {
        if (t != null) {
            Log.e(TAG, String.valueOf(t.getMessage()), t);
        }
    }

    public static void errorWithCause(String msg, Throwable cause) {
        Log.e(TAG, String.valueOf(msg), cause);
    }

    /** The folder of the log files (made when missing). */
    public static File getLogDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Writes a report into a new file of the log folder and returns it; null when it can't be written. */
    public static File buildLogEntry(Context context, String report) {
        if (context == null || report == null) {
            return null;
        }
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.ROOT).format(new Date());
        File file = new File(getLogDir(context), "crash-" + stamp + ".log");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            w.write(report);
        } catch (IOException e) {
            printError(e);
            return null;
        }
        return file;
    }

    /** Keeps a crash report as a file and, when asked to, uploads it in the background. */
    public static void saveAndMaybeUpload(Context context, String report, boolean upload) {
        File file = buildLogEntry(context, report);
        if (file != null && upload) {
            TaskExecutor.getInstance().execute(() -> upload(file));
        }
    }

    /** The log files, newest first. */
    public static List<File> getLogFiles(Context context) {
        List<File> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        File[] files = getLogDir(context).listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            result.addAll(Arrays.asList(files));
        }
        return result;
    }

    /**
     * Uploads a log file to the server in the background; the callback hears the server's answer
     * (code and message) on the main thread and is closed in any case.
     */
    public static void uploadLogFile(File file, ResultCallback callback) {
        TaskExecutor.getInstance().execute(() -> {
            ApiResponse<?> answer = upload(file);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback == null) {
                    return;
                }
                callback.close();
                if (answer != null) {
                    callback.onResult(answer.getCode(), answer.getMessage());
                } else {
                    callback.onMessage("上传失败");
                }
            });
        });
    }

    private static ApiResponse<?> upload(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("text/plain"), file))
                .build();
        try {
            Request request = new Request.Builder().url(ServerConfig.getBaseUrl() + UPLOAD_PATH).post(body).build();
            try (Response response = client.newCall(request).execute()) {
                ResponseBody rb = response.body();
                if (!response.isSuccessful() || rb == null) {
                    return null;
                }
                return JsonUtils.fromJson(rb.string(), ApiResponse.class);
            }
        } catch (IOException | RuntimeException e) {
            printError(e);
            return null;
        }
    }
}
