/*
 * Fetches the latest app version and the version history from two paths under the base URL. Each
 * request that succeeds delivers the parsed data and then a decoded display message. A response
 * that is unusable calls onNoData, and a transport error calls onResult with -1 and a decoded
 * message.
 */
package app.sync;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import app.codec.StringDecoder;

import java.util.List;

import app.navigation.RouteListener;
import app.navigation.RouteListListener;
import app.navigation.JsonCallback;

import app.model.ApiResponse;
import app.model.AppVersion;

import app.literals.ServerConfig;

public class VersionApi {

    public void getLastVersion(RouteListener listener) {
        // No listener means no request.
        if (null == listener)
            return;
        OkGo.<ApiResponse<AppVersion>>get(ServerConfig.getBaseUrl() + StringDecoder.decode("")).tag(this)
                .execute(new JsonCallback<ApiResponse<AppVersion>>() {

                    @Override
                    public void onError(Response<ApiResponse<AppVersion>> response) {
                        super.onError(response);
                        // There is no server code on a transport error, so -1 marks the failure.
                        listener.onResult(-1, StringDecoder.decode(""));
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<AppVersion>> response) {
                        super.onSuccess(response);
                        // Success needs the response, a body with code 1 and non-null data.
                        // Anything else, including another code, goes to onNoData.
                        if (null != response && null != response.body()
                                && 1 == response.body().getCode()
                                && null != response.body().getData()) {
                            //请求成功
                            listener.onRouteLoaded(response.body().getData());
                            // The data is delivered before this message, so the listener already
                            // holds the version when the message arrives.
                            listener.onShowData(StringDecoder.decode(""));
                        } else {
                            listener.onNoData(StringDecoder.decode(""));
                        }
                    }
                });
    }

    public void getVersionLog(RouteListListener listener) {
        // No listener means no request.
        if (null == listener)
            return;
        OkGo.<ApiResponse<List<AppVersion>>>get(ServerConfig.getBaseUrl() + StringDecoder.decode("")).tag(this)
                .execute(new JsonCallback<ApiResponse<List<AppVersion>>>() {

                    @Override
                    public void onError(Response<ApiResponse<List<AppVersion>>> response) {
                        super.onError(response);
                        // A transport error reports -1 with a decoded message.
                        listener.onResult(-1, StringDecoder.decode(""));
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<List<AppVersion>>> response) {
                        super.onSuccess(response);
                        // An empty history list is treated like missing data and goes to onNoData.
                        if (null != response && null != response.body()
                                && 1 == response.body().getCode()
                                && null != response.body().getData() && !response.body().getData().isEmpty()) {
                            //请求成功
                            listener.onRouteListLoaded(response.body().getData());
                            // The list is delivered before this message, matching the order used
                            // for the latest version.
                            listener.onShowData(StringDecoder.decode(""));
                        } else {
                            listener.onNoData(StringDecoder.decode(""));
                        }
                    }
                });
    }
}
