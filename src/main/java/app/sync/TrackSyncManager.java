/*
 * Keeps local tracks and a server copy in step over HTTP through OkGo, with Gson building and
 * reading the JSON. Uploads send a track's fields plus its locally stored points and, on success,
 * store the server-assigned id as the track's cloudId; update and delete address the server copy
 * by that cloudId. Fetching merges the server list into the local database on a worker thread and
 * hands the list to the listener on the UI thread. Every request needs a token; without one
 * nothing is sent, and only uploadTrack reports that to its callback.
 */
package app.sync;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.dao.TrackDao;
import app.dao.TrackPointDao;
import app.literals.AppState;
import app.literals.ServerConfig;
import app.model.ApiResponse;
import app.navigation.TrackLoadListener;
import app.track2.ResultCallback;
import app.util.JsonUtils;
import app.util.TaskExecutor;
import me.taldano.bmap.model.TrackModel;
import me.taldano.bmap.model.TrackPointModel;

/**
 * 轨迹的云端同步：上传一条轨迹（连同轨迹点）、修改、删除，以及把云端的轨迹取回并入本地数据库。
 * 服务器是 ServerConfig.getBaseUrl()，请求带上登录的 token；未登录时不发请求。
 * 云端 id 记在轨迹的 cloudId 上（大于 0 表示已上传）。
 */
public class TrackSyncManager {

    /**
     * Paths are appended to ServerConfig.getBaseUrl() for each request.
     */
    private static final String PATH_LIST = "/track/list";
    private static final String PATH_UPLOAD = "/track/upload";
    private static final String PATH_UPDATE = "/track/update";
    private static final String PATH_DELETE = "/track/delete";

    private final Context context;

    public TrackSyncManager(Context context) {
        // The application context is held when available, so callbacks that fire after a screen
        // closes still have a usable context; a null context makes getTrackListCloud and
        // uploadTrack return without sending.
        this.context = context == null ? null : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private HttpParams tokenParams() {
        HttpParams params = new HttpParams();
        // Callers check that the token is non-null before building these parameters.
        params.put("token", AppState.getToken());
        return params;
    }

    /** 轨迹本身（不含轨迹点和本地 id）的 JSON */
    private static String trackJson(TrackModel track) {
        // Round-trips through a Gson tree to drop the local row id, the points (sent separately on
        // upload) and the words and selected fields before sending.
        JsonObject object = JsonParser.parseString(JsonUtils.toJson(track)).getAsJsonObject();
        object.remove("id");
        object.remove("points");
        object.remove("words");
        object.remove("selected");
        return object.toString();
    }

    private static ApiResponse<Object> parse(String body) {
        return JsonUtils.fromJsonType(body, new TypeToken<ApiResponse<Object>>() {
        }.getType());
    }

    /** 取云端的轨迹，本地没有的（按 cloudId）连同轨迹点存入本地，然后把取到的轨迹交给 listener（可为 null） */
    public void getTrackListCloud(final TrackLoadListener listener) {
        if (AppState.getToken() == null || context == null) {
            return;
        }
        // tag(this) groups these requests under this manager for OkGo's tag-based cancel.
        OkGo.<String>get(ServerConfig.getBaseUrl() + PATH_LIST).tag(this).params(tokenParams())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        final String body = response.body();
                        // The merge writes to the database, so it runs on the worker pool; only
                        // the listener call goes back to the UI thread.
                        TaskExecutor.getInstance().execute(() -> {
                            final List<TrackModel> tracks = mergeCloudTracks(body);
                            if (listener != null && tracks != null) {
                                TaskExecutor.getInstance().runOnUiThread(() -> listener.onTracksLoaded(tracks));
                            }
                        });
                    }

                    // A failed request is ignored: the listener is not called at all.
                    @Override
                    public void onError(Response<String> response) {
                    }
                });
    }

    /** 把云端列表并入本地，返回云端的全部轨迹；答复不是成功的列表时返回 null */
    public final List<TrackModel> mergeCloudTracks(String body) {
        JsonObject answer;
        try {
            // Malformed JSON or a non-object body both throw RuntimeException subclasses, which
            // count as no usable answer.
            answer = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        // Only code 1 with an array in data is treated as a successful list.
        if (!answer.has("code") || answer.get("code").getAsInt() != 1
                || !answer.has("data") || !answer.get("data").isJsonArray()) {
            return null;
        }
        TrackDao trackDao = new TrackDao(context);
        TrackPointDao pointDao = new TrackPointDao(context);
        // Cloud ids already stored locally; tracks with cloudId 0 or below have never been
        // uploaded and are left out.
        Set<Integer> localCloudIds = new HashSet<>();
        List<TrackModel> local = trackDao.queryAll();
        if (local != null) {
            for (TrackModel model : local) {
                if (model.getCloudId() > 0) {
                    localCloudIds.add(model.getCloudId());
                }
            }
        }
        List<TrackModel> tracks = new ArrayList<>();
        JsonArray data = answer.getAsJsonArray("data");
        for (JsonElement element : data) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject object = element.getAsJsonObject();
            List<TrackPointModel> points = null;
            // Points are read before the field is removed, since the track itself is parsed
            // without them.
            if (object.has("points") && object.get("points").isJsonArray()) {
                points = JsonUtils.gson.fromJson(object.get("points"), new TypeToken<List<TrackPointModel>>() {
                }.getType());
            }
            object.remove("points");
            object.remove("words");
            // The server's id is dropped so the inserted row does not take it as its local id.
            object.remove("id");
            TrackModel track = JsonUtils.gson.fromJson(object, TrackModel.class);
            // Entries without a positive cloudId are neither stored nor returned.
            if (track == null || track.getCloudId() <= 0) {
                continue;
            }
            // Every valid cloud track is returned, including those already stored locally.
            tracks.add(track);
            if (localCloudIds.contains(track.getCloudId())) {
                continue;
            }
            trackDao.insert(track);
            // Recording the id here stops a track listed twice in one answer from being inserted
            // twice: with cloudId 7 appearing twice, both entries are returned but only the first
            // is inserted.
            localCloudIds.add(track.getCloudId());
            // Points are linked only when the insert has left a local id on the track.
            if (points != null && track.getId() != null) {
                for (TrackPointModel point : points) {
                    // Clearing the id makes each point a new row, and the track id ties it to the
                    // freshly inserted track.
                    point.setId(null);
                    point.setTrackId(track.getId());
                }
                pointDao.insertList(points);
            }
        }
        return tracks;
    }

    /** 上传一条轨迹和它的轨迹点；成功后记下云端 id，并以 onResult(1, message) 告知 callback */
    public void uploadTrack(final TrackModel track, final ResultCallback callback) {
        if (track == null || context == null) {
            return;
        }
        // Code 0 means not logged in, as distinct from -1 for a failed request or an unreadable
        // answer.
        if (AppState.getToken() == null) {
            if (callback != null) {
                callback.onResult(0, null);
            }
            return;
        }
        HttpParams params = tokenParams();
        params.put("track", trackJson(track));
        // A track without a local id has no stored points, so an empty JSON array is sent for it.
        List<TrackPointModel> points = track.getId() == null ? null : new TrackPointDao(context).queryByParentId(track.getId());
        params.put("points", JsonUtils.toJson(points == null ? new ArrayList<TrackPointModel>() : points));
        OkGo.<String>post(ServerConfig.getBaseUrl() + PATH_UPLOAD).tag(this).params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ApiResponse<Object> result = parse(response.body());
                        // An unreadable body is reported as -1, the same as a network error.
                        if (result == null) {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            return;
                        }
                        // Gson reads a number into an Object field as a Double, so a data value of
                        // 42 arrives as 42.0 and intValue gives cloudId 42; it is saved only when
                        // code is 1.
                        if (result.getCode() == 1 && result.getData() instanceof Number) {
                            track.setCloudId(((Number) result.getData()).intValue());
                            new TrackDao(context).update(track);
                        }
                        if (callback != null) {
                            // The callback receives the server's code and message whether or not
                            // the upload succeeded.
                            callback.onResult(result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                    }
                });
    }

    /** 把本地改过的名称、出行方式等同步到云端（只对已上传的轨迹） */
    public void updateTrack(TrackModel track) {
        // Only tracks that have a cloud copy are updated; the result is not reported anywhere.
        if (track == null || track.getCloudId() <= 0 || AppState.getToken() == null) {
            return;
        }
        HttpParams params = tokenParams();
        params.put("track", trackJson(track));
        OkGo.<String>post(ServerConfig.getBaseUrl() + PATH_UPDATE).tag(this).params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                });
    }

    /** 删除云端的一条轨迹 */
    public void deleteTrack(TrackModel track) {
        if (track == null) {
            return;
        }
        // A single delete goes through the same path as a batch.
        List<TrackModel> list = new ArrayList<>();
        list.add(track);
        deleteTracksCloud(list);
    }

    /** 删除云端的多条轨迹（没上传过的跳过） */
    public void deleteTracksCloud(List<TrackModel> tracks) {
        if (tracks == null || tracks.isEmpty() || AppState.getToken() == null) {
            return;
        }
        // Joins the positive cloud ids with commas: tracks with cloudIds 5, 0 and 9 give "5,9".
        StringBuilder ids = new StringBuilder();
        for (TrackModel track : tracks) {
            if (track == null || track.getCloudId() <= 0) {
                continue;
            }
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(track.getCloudId());
        }
        // When none of the tracks was ever uploaded, no request is sent.
        if (ids.length() == 0) {
            return;
        }
        HttpParams params = tokenParams();
        params.put("ids", ids.toString());
        OkGo.<String>post(ServerConfig.getBaseUrl() + PATH_DELETE).tag(this).params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                });
    }
}
