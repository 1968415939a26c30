/*
 * Submits a place record to the server as form parameters and reports the outcome through a
 * ResultCallback. uploadPoi flattens its arguments into HttpParams, posts them with OkGo and maps
 * the reply. A parsed ApiResponse passes on its code and message. A network error or an unparsable
 * body reports -1 with a decoded message.
 */
package app.sync;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import app.literals.ServerConfig;
import app.model.ApiResponse;
import app.codec.StringDecoder;
import app.track2.ResultCallback;
import app.util.JsonUtils;
import app.util.StringUtils;

import java.util.List;

import me.taldano.bmap.model.MyPoiModel;

public class PoiUploader {
    public void uploadPoi(
            Integer type,
            String name,
            MyPoiModel poiInfo,
            String photo,
            String desc,
            int source,
            int subSource,
            List<String> accessDatas,
            ResultCallback callback
    ) {
        String url = ServerConfig.getBaseUrl() + StringDecoder.decode("");
        // A null or empty list sends null rather than an empty JSON array. The POI is sent as its
        // toString text.
        String model = (accessDatas == null || accessDatas.isEmpty()) ? null : JsonUtils.toJson(accessDatas);
        String info = (poiInfo != null) ? poiInfo.toString() : null;

        HttpParams params = new HttpParams();
        // Numbers are sent as text through string concatenation, so a null type becomes the text
        // null. The empty boolean array fills OkGo's varargs replace flag, so its default applies.
        params.put(StringDecoder.decode(""), "" + type, new boolean[0]);
        params.put(StringDecoder.decode(""), name, new boolean[0]);
        params.put(StringDecoder.decode(""), info, new boolean[0]);
        params.put(StringDecoder.decode(""), photo, new boolean[0]);
        params.put(StringDecoder.decode(""), desc, new boolean[0]);
        params.put(StringDecoder.decode(""), "" + source, new boolean[0]);
        params.put(StringDecoder.decode(""), "" + subSource, new boolean[0]);
        params.put(StringDecoder.decode(""), model, new boolean[0]);

        OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (callback != null) {
                            callback.onResult(-1, StringDecoder.decode(""));
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // StringUtils replaces full-width characters in the body before JSON
                        // parsing.
                        ApiResponse apiResponse = JsonUtils.fromJson(StringUtils.replaceFullWidthChars(
                                response.body()), ApiResponse.class);
                        // With a null callback the reply is ignored entirely.
                        if (callback != null && apiResponse != null) {
                            callback.onResult(apiResponse.getCode(), apiResponse.getMessage());
                        } else if (callback != null) {
                            callback.onResult(-1, StringDecoder.decode(""));
                        }
                    }
                });
    }
}
