/*
 * Stand-in for the OkGo HTTP library (com.lzy.okgo; not served), own replacement: a callback that saves the
 * answer's body to a file (destFileDir/destFileName) and reports the download's progress on the main thread;
 * its body is the saved file.
 */
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private static final long PROGRESS_INTERVAL_MS = 100;

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty response body");
        }
        // With no name given, the file is named from the URL's last path segment, or else
        // download_ plus the time. OkGo also reads the Content-Disposition header, which this stub
        // does not.
        String name = destFileName;
        if (name == null || name.isEmpty()) {
            String last = response.request().url().pathSegments().isEmpty() ? ""
                    : response.request().url().pathSegments().get(response.request().url().pathSegments().size() - 1);
            name = last.isEmpty() ? "download_" + System.currentTimeMillis() : last;
        }
        File dir = destFileDir != null ? new File(destFileDir)
                : OkGo.getInstance().getContext() != null ? OkGo.getInstance().getContext().getFilesDir() : new File(".");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        File file = new File(dir, name);
        Handler delivery = OkGo.getInstance().getDelivery();
        long total = body.contentLength();
        long done = 0;
        long lastReport = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                long now = SystemClock.uptimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    post(delivery, done, total);
                }
            }
        }
        post(delivery, done, total <= 0 ? done : total);
        return file;
    }

    private void post(Handler delivery, long current, long total) {
        final Progress progress = new Progress();
        progress.currentSize = current;
        progress.totalSize = total;
        progress.fraction = total > 0 ? Math.min(1f, current / (float) total) : 0f;
        delivery.post(() -> downloadProgress(progress));
    }
}
