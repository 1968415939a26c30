/*
 * Finds a working server host from an encrypted host list, caches raw host data, and loads the app
 * list and notices. probeHosts and selectHost share one path: fetch text, fall back to a cached
 * file when the fetch is empty, decrypt, parse a JSON string list, normalise each host, and test
 * the hosts in order until one answers. probeHosts sets the active host and then refreshes the
 * user, while selectHost sets the fallback host.
 */
package app.sync;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;

import app.crypto.CryptoHelper;
import app.literals.ServerConfig;
import app.model.AppInfo;
import app.model.Notice;
import app.navigation.DataListener;
import app.navigation.JsonCallback;
import app.navigation.NoticeListener;
import app.codec.StringDecoder;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.HttpUtils;
import app.util.JsonUtils;
import app.util.StringUtils;
import app.util.TaskExecutor;

import java.util.List;

import me.taldano.bmap.BMapApplication;

import okhttp3.Response;

public class ServerRepository {

    public void probeHosts(Runnable onComplete) {
        String raw = null;
        try {
            // A failed fetch only prints the stack trace, and the cached copy below stands in for
            // it.
            raw = HttpUtils.fetchText(StringDecoder.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StringUtils.isNullOrEmpty(raw)) {
            raw = FileUtils.readCachedContent(BMapApplication.getInstance(), StringDecoder.decode(""));
            AppLogger.logError(StringDecoder.decode("") + raw);
        }

        if (!StringUtils.isNullOrEmpty(raw)) {
            String decrypted = new CryptoHelper().decrypt(raw, StringDecoder.decode(""));
            List<String> hosts = JsonUtils.fromJsonType(decrypted, new TypeToken<List<String>>() {
            }.getType());

            if (hosts != null && !hosts.isEmpty()) {
                for (String host : hosts) {
                    try {
                        // Hosts not starting with the decoded prefix are wrapped in a prefix and
                        // suffix before the probe path is appended.
                        if (!host.startsWith(StringDecoder.decode(""))) {
                            host = StringDecoder.decode("") + host + StringDecoder.decode("");
                        }

                        // The synchronous execute blocks this thread, so probeHosts belongs off
                        // the main thread. A host counts only when the reply succeeds and its body
                        // text equals a decoded constant; an exception on one host moves on to the
                        // next.
                        Response response = OkGo.<String>get(host + StringDecoder.decode(""))
                                .tag(this)
                                .execute();

                        if (response != null && response.isSuccessful()
                                && response.body() != null
                                && StringDecoder.decode("").equals(response.body().string())) {
                            ServerConfig.setActiveHost(host);
                            break;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        // onComplete is posted to the main thread whether or not a host passed, and
        // refreshUserIfStale then runs on this thread.
        if (onComplete != null) {
            TaskExecutor.getInstance().postToMain(onComplete);
        }

        UserApi userApi = new UserApi();
        userApi.refreshUserIfStale();
    }

    /**
     * Without force, nothing is fetched while the stored retry time plus 86,000,000 ms (about 23.9
     * hours) lies in the future. E.g. with a stored time T, a call at T plus 10 hours returns at
     * once, and a call at T plus 24 hours fetches. Non-empty text is saved with the current time
     * and the HTTP client is rebuilt; an empty or failed fetch changes nothing.
     */
    public void updateHostCache(boolean force) {
        if (!force && AppStorage.getInstance().getRetryTime() + 86000000L > System.currentTimeMillis()) {
            return;
        }

        String raw = null;
        try {
            raw = HttpUtils.fetchText(StringDecoder.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!StringUtils.isNullOrEmpty(raw)) {
            AppStorage.getInstance().saveString(raw);
            AppStorage.getInstance().saveExpireTime(System.currentTimeMillis());
            AppUtils.initHttpClient();
        }
    }

    public void selectHost() {
        String raw = null;
        try {
            raw = HttpUtils.fetchText(StringDecoder.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StringUtils.isNullOrEmpty(raw)) {
            raw = FileUtils.readCachedContent(BMapApplication.getInstance(), StringDecoder.decode(""));
            AppLogger.logError(StringDecoder.decode("") + raw);
        }

        if (!StringUtils.isNullOrEmpty(raw)) {
            String decrypted = new CryptoHelper().decrypt(raw, StringDecoder.decode(""));
            List<String> hosts = JsonUtils.fromJsonType(decrypted, new TypeToken<List<String>>() {
            }.getType());

            // A null or empty list leaves the fallback host as it was.
            if (hosts == null || hosts.isEmpty()) {
                return;
            }

            // The first reachable host becomes the fallback host
            for (String host : hosts) {
                try {
                    if (!host.startsWith(StringDecoder.decode(""))) {
                        host = StringDecoder.decode("") + host + StringDecoder.decode("");
                    }

                    // The first host whose probe URL passes isReachable is stored and the search
                    // ends; when none passes, nothing is stored.
                    if (HttpUtils.isReachable(host + StringDecoder.decode(""))) {
                        ServerConfig.setFallbackHost(host);
                        return;
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Without a listener, no request is sent. Otherwise the list loads asynchronously, and a
     * failed request or a missing body both end in onNoData with the same decoded message.
     */
    public void getAppList(DataListener<List<AppInfo>> dataListener) {
        if (dataListener == null) {
            return;
        }

        OkGo.<List<AppInfo>>get(ServerConfig.getListUrl() + StringDecoder.decode(""))
                .tag(this)
                .execute(new JsonCallback<List<AppInfo>>() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<List<AppInfo>> response) {
                        super.onError(response);
                        dataListener.onNoData(StringDecoder.decode(""));
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<List<AppInfo>> response) {
                        super.onSuccess(response);
                        if (response != null && response.body() != null) {
                            dataListener.onDataLoaded(response.body());
                        } else {
                            dataListener.onNoData(StringDecoder.decode(""));
                        }
                    }
                });
    }

    /**
     * The notice is fetched and delivered from a background task. It goes to the listener only if
     * it parses, has status 1, has content and has version 0 or 183. An end time of 0 means no
     * time window; otherwise now must lie strictly between start and end, e.g. start 100 and end
     * 200 deliver at 150 but not at 200. Exceptions are printed and nothing is delivered.
     */
    public void getNotification(NoticeListener listener) {
        if (listener == null) {
            return;
        }

        TaskExecutor.getInstance().executeInBackground(() -> {
            try {
                String response = HttpUtils.fetchText(ServerConfig.getListUrl() + StringDecoder.decode(""));

                if (response != null) {
                    Notice notice = JsonUtils.fromJson(response, Notice.class);
                    if (notice == null || 1 != notice.getStatus() ||
                            StringUtils.isNullOrEmpty(notice.getContent())) {
                        return;
                    }

                    if (notice.getVersion() == 0 ||
                            notice.getVersion() == 183) {
                        if (0L != notice.getEndTime()) {
                            if (System.currentTimeMillis() > notice.getStartTime() &&
                                    System.currentTimeMillis() < notice.getEndTime()) {
                                listener.onNoticeReceived(notice);
                            }
                        } else {
                            listener.onNoticeReceived(notice);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
