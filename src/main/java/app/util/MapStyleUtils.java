/*
 * Loads custom style files into a MapView from a directory under the app's external files dir.
 * loadStyle maps the style name to a file name and applies an existing regular file at once.
 * Otherwise it calls fetchStyle, which on a background thread writes a bundled asset beside the
 * target, unzips it into that directory and then applies the target on the main thread.
 * downloadStyle is a separate path that fetches from the server while a running BaseActivity shows
 * progress. clearStyleFiles removes two entries under one style directory.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapapi.map.MapView;
import com.hjq.toast.ToastUtils;

import app.codec.StringDecoder;

import java.io.File;
import java.io.IOException;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.interacter.DownloadTask;

import app.track2.BaseActivity;

import app.literals.ServerConfig;

import app.navigation.FileListener;

public class MapStyleUtils {

    public static void clearStyleFiles(Context context) {
        File file = new File(context.getExternalFilesDir(""), StringDecoder.decode(""));
        FileUtils.deleteRecursively(new File(file, StringDecoder.decode("")));
        FileUtils.deleteRecursively(new File(file, StringDecoder.decode("")));
    }

    public static void downloadStyle(Context context, MapView mapView, String style, File file, boolean same) {
        String url = ServerConfig.getBaseUrl() + StringDecoder.decode("");
        if (StringDecoder.decode("").equals(style)) {
            url = ServerConfig.getBaseUrl() + StringDecoder.decode("");
        } else if (StringDecoder.decode("").equals(style)) {
            url = ServerConfig.getBaseUrl() + StringDecoder.decode("");
        }

        // Topmost running BaseActivity shows the progress
        BaseActivity baseActivity = null;
        // Walks the activity stack from the top down and takes the first non-finishing
        // BaseActivity to show and hide progress. If there is none, the download runs with no
        // progress UI.
        if (BMapApplication.getInstance().getActivityStack() != null
                && !BMapApplication.getInstance().getActivityStack().isEmpty()) {
            for (int i = BMapApplication.getInstance().getActivityStack().size() - 1; i >= 0; i--) {
                // The stack is re-read on every step, so this bound check keeps get(i) in range if
                // the stack shrank after the loop started.
                if (i < BMapApplication.getInstance().getActivityStack().size() ) {
                    Activity activity = BMapApplication.getInstance().getActivityStack().get(i);
                    if (activity != null && !activity.isFinishing()
                            && !activity.isFinishing() && activity instanceof BaseActivity) {
                        baseActivity = (BaseActivity) activity;
                        break;
                    }
                }
            }
        }

        final BaseActivity result = baseActivity;
        if (result != null) {
            result.showProgress();
        }

        // Every listener path that ends the download (close, message, result, saved) hides the
        // progress shown above.
        new DownloadTask().downloadFile(url, file, new FileListener() {
            @Override
            public void close() {
                if (result != null) {
                    result.hideProgress();
                }
            }

            @Override
            public void onMessage(String message) {
                ToastUtils.show(message);

                if (result != null) {
                    result.hideProgress();
                }
            }

            @Override
            public void onFileSaved(File file) {
                if (result != null) {
                    result.hideProgress();
                }

                // The style is applied only when the saved file is larger than 854290 bytes. A
                // smaller file hides the progress but leaves the map's current style in place.
                if (file.length() > 854290L) {
                    mapView.setMapCustomStylePath(file.getPath());
                    mapView.setMapCustomStyleEnable(same);
                }
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onNoData(String message) {
            }

            @Override
            public void onResult(int code, String message) {
                // The result code is not inspected. Every result message is toasted, and progress
                // is hidden through onMessage.
                onMessage(message);
            }

            @Override
            public void onShowData(String data) {
            }
        });
    }

    public static void applyStyle(MapView mapView, File file, boolean same) {
        mapView.setMapCustomStylePath(file.getPath());
        mapView.setMapCustomStyleEnable(same);
    }

    public static void unzipAndApplyStyle(File file, Context context, MapView mapView, boolean flag) {
        try {
            File tempDir = new File(file.getParentFile(), StringDecoder.decode(""));
            if (tempDir.exists()) {
                tempDir.delete();
            }
            // The asset text is written to a temporary file next to the target and unzipped into
            // the target's own directory. The temporary file is then deleted.
            FileUtils.writeStringToFile(tempDir, FileUtils.readAsset(context, StringDecoder.decode("")));
            ZipUtils.unzip(tempDir, tempDir.getParentFile());
            if(tempDir.exists()) tempDir.delete();
            // The MapView is only touched through a main-thread post. An IOException above skips
            // this step and leaves the style unchanged.
            TaskExecutor.getInstance().runOnMain(() -> MapStyleUtils.applyStyle(mapView, file, flag));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void fetchStyle(Context context, MapView mapView, String style, File file, boolean same) {
        // The style argument is not passed on; only the target file decides what is applied once
        // the asset is unpacked in the background.
        TaskExecutor.getInstance().runInBackground(() -> MapStyleUtils.unzipAndApplyStyle(file, context, mapView, same));
    }

    public static void loadStyle(MapView mapView, String style, boolean same) {
        if (mapView == null) return;
        // A null view or an empty style name makes the call a no-op.
        if (StringUtils.isNullOrEmpty(style)) return;;

        Context context = mapView.getContext();
        File dir = new File(context.getExternalFilesDir(""), StringDecoder.decode(""));
        if (!dir.exists()) dir.mkdirs();

        String name = StringDecoder.decode("");
        if (StringDecoder.decode("").equals(style)) {
            name = StringDecoder.decode("");
        } else if (StringDecoder.decode("").equals(style)) {
            name = StringDecoder.decode("");
        }

        File file = new File(dir, name);
        if (!file.exists()) {
            // Unpacking and applying happen asynchronously, so this method returns before the
            // style changes.
            fetchStyle(context, mapView, style, file, same);
            return;
        }

        // Something at the target path that is not a regular file, such as a directory, is deleted
        // before unpacking again.
        if (!file.isFile()) {
            file.delete();
            fetchStyle(context, mapView, style, file, same);
            return;
        }

        // An existing file is applied synchronously on the caller's thread.
        mapView.setMapCustomStylePath(file.getPath());
        mapView.setMapCustomStyleEnable(same);
    }
}
