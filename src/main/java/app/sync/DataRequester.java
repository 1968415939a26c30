/*
 * Sends a GET request carrying a latitude and a longitude as query parameters to a path under the
 * configured base URL, and reports the outcome to a RouteDetailListener. The result is routed by
 * how far the response got. A body with code 1 and non-null data goes to onRouteDetailLoaded. Any
 * other parsed body, and any transport failure, goes to onResult as a code and message pair.
 */
package app.sync;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import app.codec.StringDecoder;

import app.model.ApiResponse;
import app.model.WeatherInfo;

import app.navigation.RouteDetailListener;
import app.navigation.JsonCallback;

import app.literals.ServerConfig;

public class DataRequester {

    public void requestData(String lat, String lng, RouteDetailListener listener) {
        // Without a listener there is nowhere to deliver a result, so no request is sent at all.
        if (null == listener)
            return;
        // tag(this) groups the request under this instance, so OkGo can cancel it by that tag.
        OkGo.<ApiResponse<WeatherInfo>>get(ServerConfig.getBaseUrl() + StringDecoder.decode("")).tag(this)
                .params(StringDecoder.decode(""), lat, new boolean[0])
                .params(StringDecoder.decode(""), lng, new boolean[0])
                .execute(new JsonCallback<ApiResponse<WeatherInfo>>() {

                    @Override
                    public void onError(Response<ApiResponse<WeatherInfo>> response) {
                        super.onError(response);
                        // On a transport failure there is no server code, so the HTTP status code
                        // and message are reported instead.
                        listener.onResult(response.code(), response.message());
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<WeatherInfo>> response) {
                        if (null != response && null != response.body()
                                && 1 == response.body().getCode()
                                && null != response.body().getData()) {
                            //请求成功
                            listener.onRouteDetailLoaded(response.body().getData());
                        } else if (null != response && null != response.body()) {
                            // A body that is present but has a code other than 1, or has null
                            // data, reports the server's own code and message. For example, code 0
                            // is passed on with the server's text.
                            listener.onResult(response.body().getCode(), response.body().getMessage());
                        } else if (null != response) {
                            // The body could not be read, so the HTTP-level code and message are
                            // used instead.
                            listener.onResult(response.code(), response.message());
                        }
                    }
                });
    }

}
