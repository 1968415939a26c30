/*
 * Downloads an app update package and passes it to the installer, using the system DownloadManager
 * first and an OkGo/OkHttp file download as a fallback. download picks a URL from the AppVersion
 * and chooses the public or the app-specific Downloads folder depending on whether a set of
 * permissions is granted. If the file already exists it installs it at once; otherwise it calls
 * enqueueDownload. If that throws, downloadWithFallback fetches to a temporary file, shows a
 * progress notification and renames the file before installing it. enqueueDownload registers a
 * DownloadReceiver, which opens the finished download whose id matches and then unregisters
 * itself. All HTTP requests share one lazily built static OkHttpClient and carry the class's
 * simple name as their tag.
 */
package me.taldano.bmap.interacter;

import app.track.NotificationHelper;

import android.app.DownloadManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import app.navigation.FileListener;
import app.model.AppVersion;
import app.util.AppUtils;
import app.util.NavHelper;
import app.util.StringUtils;

import app.codec.StringDecoder;

import java.io.File;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.BmapBaseF;
import me.taldano.bmap.R;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class DownloadTask {

    /**
     * Shared static client, null until the first getHttpClient call; every download after that
     * reuses it.
     */
    public static OkHttpClient httpClient;

    /**
     * 取消网络请求
     */
    public static void cancelAllRequests() {
        // Walks the queued calls and then the running calls of the shared dispatcher, and cancels
        // only those tagged with this class's simple name, the tag downloadFile passes to OkGo.
        // Other requests on the same client are left alone.
        for (Call call : getHttpClient().dispatcher().queuedCalls()) {
            if (DownloadTask.class.getSimpleName().equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getHttpClient().dispatcher().runningCalls()) {
            if (DownloadTask.class.getSimpleName().equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static OkHttpClient getHttpClient() {
        // On first use, builds a client with a logging interceptor at print level NONE, 10,000 ms
        // (10 s) read, write and connect timeouts, and Proxy.NO_PROXY, so system proxy settings
        // are bypassed; later calls return the cached instance.
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(StringDecoder.decode(""));
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
            loggingInterceptor.setColorLevel(Level.INFO);
            builder.addInterceptor(loggingInterceptor);

            builder.readTimeout(10000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(10000, TimeUnit.MILLISECONDS);
            builder.connectTimeout(10000, TimeUnit.MILLISECONDS);

            builder.proxy(Proxy.NO_PROXY);

            httpClient = builder.build();
        }
        return httpClient;
    }

    public void downloadFile(String url, final File file, final FileListener listener) {
        // A missing URL or target file returns silently, and the listener is not told.
        if (StringUtils.isNullOrEmpty(url) || file == null) return;
        OkGo.<File>get(url)
                .tag(DownloadTask.class.getSimpleName())
                .client(getHttpClient())
                .execute(new FileCallback(file.getParent(),file.getName()) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        if (listener != null) {
                            listener.onFileSaved(file);
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        if (listener != null) {
                            // fraction runs from 0 to 1 and is scaled to a whole percent; for
                            // example, 0.374 becomes 37.4, which the int cast truncates to 37.
                            listener.onProgress((int) (progress.fraction * 100));
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // Failure is reported only when the exception has a message that lacks one
                        // particular decoded substring; downloadWithFallback treats onResult code
                        // -1 as a failed download.
                        if (listener!=null && response!=null && response.getException()!=null && response.getException().getMessage()!=null) {
                            if (!response.getException().getMessage().contains(StringDecoder.decode(""))) {
                                listener.onResult(-1, StringDecoder.decode(""));
                            }
                        }
                    }
                });
    }

    /**
     * 打开已下载的文件
     *
     * @param mContext  上下文
     * @param downloadId 下载id
     */
    public final void openDownloadedFile(Context mContext, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(StringDecoder.decode(""));
        // A null URI means the manager has no finished file for this id, and then nothing happens.
        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
        if (uri != null) {
            //调用系统方法打开已下载文件
            String filePath;
            // Below KitKat the path is taken from getFilePathFromUri, otherwise from
            // getUriDisplayPath; either result goes straight to installApk.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                filePath = AppUtils.getFilePathFromUri(mContext, uri);
            } else {
                filePath = AppUtils.getUriDisplayPath(mContext, uri);
            }
            AppUtils.installApk(mContext,filePath);
        }
    }

    /**
     * Returns -1 when there is nothing to download, 0 when an existing file was installed, the
     * DownloadManager id after a successful enqueue, and -999 after handing off to the OkGo
     * fallback.
     */
    public long download(AppVersion appVersion, FileListener listener) {
        if (appVersion == null) return -1;
        String downloadUrl;
        // getLink is used only when AppUtils reports a simulator and the link is non-empty;
        // otherwise getLink32 is used if it is non-empty, and with neither the method returns -1.
        if (AppUtils.isSimulator(BMapApplication.getInstance()) && !StringUtils.isNullOrEmpty(appVersion.getLink())) {
            downloadUrl = appVersion.getLink();
        } else if (!StringUtils.isNullOrEmpty(appVersion.getLink32())) {
            downloadUrl = appVersion.getLink32();
        } else {
            downloadUrl = null;
        }
        if (StringUtils.isNullOrEmpty(downloadUrl)) return -1;
        String[] frgPms;
        // The permission list has one entry from Android R on and two before that; when
        // XXPermissions reports it granted, the public Downloads folder is used, otherwise the
        // app-specific external one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            frgPms = new String[]{
                    StringDecoder.decode(""),
            };
        } else {
            frgPms = new String[]{
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
            };
        }
        File downloadDir;
        if (XXPermissions.isGranted(BMapApplication.getInstance(),frgPms)) {
            downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        } else {
            downloadDir = BMapApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        // 如果路径已存在但不是目录，则删除它并重新创建目录
        if (downloadDir.exists() && !downloadDir.isDirectory()) {
            downloadDir.delete();
            downloadDir.mkdirs();
        }
        // The name puts appVersion.getName() between two fixed decoded parts, so each version maps
        // to its own file and a repeat call finds that file already present.
        String apkName = StringDecoder.decode("") + appVersion.getName() + StringDecoder.decode("");
        File apkFile = new File(downloadDir, apkName);
        // An existing file is taken as complete: it is installed at once and the listener is told
        // it was saved, with no download.
        if (apkFile.exists()) {
            AppUtils.installApk(BMapApplication.getInstance(),apkFile.getPath());
            if (listener != null) {
                listener.onFileSaved(apkFile);
            }
            return 0L;
        } else {
            // Any Throwable from enqueueDownload switches to the OkGo path, and a temp file left
            // from an earlier attempt is deleted first so the new download starts fresh.
            try {
                return enqueueDownload(downloadUrl, apkFile.getName());
            } catch (Throwable throwable) {
                File tmpFile = new File(downloadDir, apkName+StringDecoder.decode(""));
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                downloadWithFallback(downloadUrl, tmpFile, apkFile, listener);
            }
            // Reached only after the fallback has started; the caller gets no DownloadManager id
            // to track, and completion arrives through the listener.
            return -999L;
        }
    }

    /**
     * Repeats the permission test from download so that DownloadManager writes to the same folder
     * where download looked for an existing file.
     */
    public final long enqueueDownload(String url, String apkName) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setVisibleInDownloadsUi(true);
        // The download is listed in the system Downloads UI, and its notification stays after it
        // completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        String[] frgPms;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            frgPms = new String[]{
                    StringDecoder.decode(""),
            };
        } else {
            frgPms = new String[]{
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
            };
        }

        if (XXPermissions.isGranted(BMapApplication.getInstance(),frgPms)) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        } else {
            request.setDestinationInExternalFilesDir(
                    BMapApplication.getInstance(), Environment.DIRECTORY_DOWNLOADS, apkName);
        }

        request.setTitle(apkName);
        request.setDescription(StringDecoder.decode("") + BMapApplication.getInstance().getString(R.string.app_name));

        request.setMimeType(StringDecoder.decode(""));

        //将下载请求加入下载队列，返回一个下载ID
        DownloadManager downloadManager = (DownloadManager) BMapApplication.getInstance().getSystemService(StringDecoder.decode(""));
        // DownloadReceiver compares this id against the ids in completion broadcasts.
        long downloadId = downloadManager.enqueue(request);

        //动态注册下载广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(""));
        filter.addAction(StringDecoder.decode(""));
        filter.addAction(StringDecoder.decode(""));
        // Each enqueue registers a new receiver on the application context, keyed to this id; only
        // its own onReceive unregisters it.
        BMapApplication.getInstance().registerReceiver(new DownloadReceiver(downloadId), filter);
        return downloadId;
    }

    public final void downloadWithFallback(String url, File tmpFile, final File apkFile, FileListener listener) {
        // Without a URL, NavHelper opens a URL from a string resource instead of downloading.
        if (StringUtils.isNullOrEmpty(url)) {
            NavHelper.openUrl(BMapApplication.getInstance(), BMapApplication.getInstance().getString(R.string.link_coolapk));
            return;
        }
        Bundle mBundle = new Bundle();
        mBundle.putBoolean(StringDecoder.decode(""), true);
        mBundle.putString(StringDecoder.decode(""), StringDecoder.decode(""));
        mBundle.putString(StringDecoder.decode(""), apkFile.getPath());
        mBundle.putString(StringDecoder.decode(""), StringDecoder.decode(""));

        Intent mIntent = new Intent(BMapApplication.getInstance(), BmapBaseF.class);
        // NEW_TASK is set because the Intent is built from the application context, not from an
        // Activity; the Intent is attached to the progress notification.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtras(mBundle);

        // createNotification, every progress notify and the final cancel all use id 1009, so they
        // update one notification.
        Notification mNotification = NotificationHelper.get(BMapApplication.getInstance()).createNotification(
                1009,
                StringDecoder.decode(""),
                apkFile.getPath(),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                null, mIntent);

        downloadFile(url, tmpFile, new FileListener() {
            @Override
            public void onFileSaved(File file) {
                // Only after the download finishes is the temp file moved to the final name, so
                // download never finds a half-written apkFile and installs it.
                if (file == null) return;
                file.renameTo(apkFile);
                AppUtils.installApk(BMapApplication.getInstance(),apkFile.getPath());
                if (listener != null) {
                    listener.onFileSaved(apkFile);
                }
            }

            @Override
            public void onProgress(int percent) {
                if (listener != null) {
                    listener.onProgress(percent);
                }
                // From Nougat on, the notification is rebuilt through recoverBuilder with the new
                // progress; older versions change the progress bar in the original's contentView
                // in place. Either way the maximum is 100, matching the percent from downloadFile.
                Notification shown = mNotification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Notification.Builder builder = Notification.Builder.recoverBuilder(BMapApplication.getInstance(), mNotification);
                    builder.setProgress(100, percent,false);
                    shown = builder.build();
                } else {
                    //noinspection deprecation
                    mNotification.contentView.setProgressBar(android.R.id.progress, 100, percent,false);
                }
                NotificationHelper.get(BMapApplication.getInstance()).getManager().notify(1009, shown);
            }

            @Override
            public void onMessage(String msg) {
                if (listener != null) {
                    listener.onMessage(msg);
                }
            }

            @Override
            public void onNoData(String msg) {
                if (listener != null) {
                    listener.onNoData(msg);
                }
            }

            @Override
            public void onShowData(String json) {
                if (listener != null) {
                    listener.onShowData(json);
                }
            }

            @Override
            public void close() {
                if(listener!=null){
                    listener.close();
                }
            }

            @Override
            public void onResult(int code, String msg) {
                if (listener != null) {
                    listener.onResult(code,msg);
                }
                // -1 is the code that downloadFile's onError sends, so a failed download opens the
                // fallback page; the notification is cancelled for every result.
                if(-1 == code){
                    NavHelper.openUrl(BMapApplication.getInstance(), BMapApplication.getInstance().getString(R.string.link_coolapk));
                }
                //取消notification
                NotificationHelper.get(BMapApplication.getInstance()).cancelNotification(1009);
            }
        });
    }

    /**
     * Inner class, so onReceive can call the outer openDownloadedFile.
     */
    public class DownloadReceiver extends BroadcastReceiver {

        /**
         * When this action is received, the receiver only unregisters itself.
         */
        public static final String ACTION_DOWNLOAD_CALLBACK = StringDecoder.decode("");
        /**
         * Only completion broadcasts that carry this id trigger installation; other broadcasts
         * leave the receiver registered.
         */
        public final long downloadId; // 下载ID

        public DownloadReceiver(long downloadId) {
            this.downloadId = downloadId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (StringDecoder.decode("").equals(intent.getAction())) {
                // The id extra defaults to -1 when it is absent.
                long completedDownloadId = intent.getLongExtra(StringDecoder.decode(""), -1);
                if (completedDownloadId == downloadId) {
                    openDownloadedFile(context, completedDownloadId);
                    //当广播接收者接收完信息之后，调用unregisterReceiver方法来将广播取消注册
                    context.unregisterReceiver(this);
                }
            } else if (StringDecoder.decode("").equals(intent.getAction())) {
                //启动BmapBaseF页面
                try {

                    // This action opens BmapBaseF with the download id in its extras; any failure
                    // is printed and swallowed so the receiver does not crash.
                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean(StringDecoder.decode(""), true);
                    mBundle.putString(StringDecoder.decode(""), StringDecoder.decode(""));
                    mBundle.putLong(StringDecoder.decode(""), downloadId);

                    Intent mIntent = new Intent(context, BmapBaseF.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtras(mBundle);
                    context.startActivity(mIntent);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            } else if (ACTION_DOWNLOAD_CALLBACK.equals(intent.getAction())) {
                //当广播接收者接收完信息之后，调用unregisterReceiver方法来将广播取消注册
                context.unregisterReceiver(this);
            }
        }
    }
}
