/*
 * Sends the VIP product, order and payment requests to the server and reports each reply through a
 * listener the caller passes in. Every method first calls AppUtils.checkCommonHeaders(), then
 * builds an OkGo request on ServerConfig.getBaseUrl() and tags it with this instance. Each reply
 * body is parsed with a Gson TypeToken into ApiResponse. Code 1 with no error flag counts as
 * success; any other parsed reply passes its code and message on, and an empty or unparseable body
 * becomes onNoData. Transport failures report -1. The two payment methods build the same
 * parameters but hand a successful reply to a payment manager instead of the callback.
 */
package app.sync;

import android.app.Activity;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import app.codec.StringDecoder;

import app.literals.ServerConfig;
import app.navigation.BusLineListListener;
import app.navigation.MessageResultListener;
import app.navigation.OnUserInfoListener;
import app.navigation.UserCallback;
import app.pay.AlipayManager;
import app.pay.WxPayManager;
import app.track2.ResultCallback;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.JsonUtils;
import app.util.StringUtils;
import app.model.ApiResponse;
import app.model.LogModel;
import app.model.UserInfo2;
import app.model.VipProduct;

import java.util.List;
import java.util.Map;

public class VipApi {

    /**
     * The context argument is not used; the toast is shown through ToastUtils alone.
     */
    public void showToast(Context context, String message) {
        ToastUtils.show(message);
    }

    /**
     * 提交充值/续费订单
     */
    public void submitPayment(final Activity activity,
                              int productId,
                              double price,
                              String puid,
                              final ResultCallback callback) {
        // Without a callback no request is sent, because there would be nowhere to report the
        // outcome.
        if (callback == null) return;
        AppUtils.checkCommonHeaders();
        HttpParams params = new HttpParams();
        // The product id is always sent, even when it is zero or negative.
        params.put(StringDecoder.decode("6cb8bY4fbdcb6ePDZLZ357d7e033768746d"), productId);
        // A non-positive product id with a positive price selects a custom amount. For example, id
        // 0 with price 9.9 takes this branch, while id 5 with price 9.9 skips it and sends only
        // the id. The price is run through String.format with a pattern and parsed back to a
        // double before it is added.
        if (productId <= 0 && price > 0) {
            double price2 = Double.parseDouble(String.format(StringDecoder.decode("dcdb89VbbEbfbdXJKVZ63dYcd77462c3344029733388mdZWZccXdVeLceZDbb4m5752ddaKM234"), price));
            if (price2 > 0) {
                params.put(StringDecoder.decode("6cb8d799ccba6fYJDZWJZ46cbe8b3c7b"), price2);
            } else {
                // If the reformatted price is not positive, the callback gets an empty message and
                // no request is made.
                callback.onMessage("");
                return;
            }
        }
        // The puid parameter is added only when it is non-null and non-empty.
        if (!StringUtils.isNullOrEmpty(puid)) {
            params.put(StringDecoder.decode("7b8bdcaad87b95V017K75861fc1b5b628e"), puid);
        }
        // Tagging with this instance lets OkGo cancel this object's pending requests by tag.
        PutRequest putRequest = OkGo.put(ServerConfig.getBaseUrl() + StringDecoder.decode("aKUPWNPHLOHJMydzNHPMPFTFE0pW0")).tag(this);
        putRequest.params(params).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                // Any exception while parsing the reply or starting payment is logged and
                // swallowed, so the callback hears nothing in that case.
                try {
                    if (!StringUtils.isNullOrEmpty(response.body())) {
                        ApiResponse<LogModel> result = JsonUtils.fromJsonType(response.body(),
                                new TypeToken<ApiResponse<LogModel>>() {
                                }.getType());
                        if (result != null) {
                            // Success here needs all of these: code 1, no error flag, a non-null
                            // extras map, and a non-empty value under one specific key. Only then
                            // is the Alipay flow started with the order info and that value, and
                            // the callback is not called at all.
                            if (1 == result.getCode() && !result.isError() && result.getData().getExtras() != null && !StringUtils.isNullOrEmpty(result.getData().getExtras().get(StringDecoder.decode("972EbX6c4Bc91V4eca9c37764904b90690aec3")))) {
                                AlipayManager alipayManager = new AlipayManager(activity);
                                alipayManager.pay(result.getData().getOrderInfo(), result.getData().getExtras().get(StringDecoder.decode("972EbX6c4Bc91V4eca9c37764904b90690aec3")));
                            } else {
                                // Every other parsed reply forwards the server's code and message,
                                // including a code-1 reply whose extras lack the key.
                                callback.onResult(result.getCode(), result.getMessage());
                            }
                        } else {
                            // A body that parses to null is treated the same as an empty body.
                            callback.onNoData(StringDecoder.decode("72d22WcWbWWXWf3sccsgbVosK4444L4Mee"));
                        }
                    } else {
                        callback.onNoData(StringDecoder.decode("72d22WcWbWWXWf3sccsgbVosK4444L4Mee"));
                    }
                } catch (Exception e) {
                    AppLogger.printError(e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Network or HTTP failures always report code -1 with a fixed message, after
                // OkGo's default error handling runs.
                callback.onResult(-1, StringDecoder.decode("7589YdY8gVJVaMc3adee9998bVj6e1f4777f3ak444804ddb5b64g4359642b"));
            }

        });
    }

    /**
     * 提交充值/续费订单
     */
    public void launchPayment(final Activity activity,
                              int productId,
                              double price,
                              String puid,
                              final ResultCallback callback) {
        // Same guard and parameter building as submitPayment; only the endpoint and the success
        // handling differ.
        if (callback == null) return;
        AppUtils.checkCommonHeaders();
        HttpParams params = new HttpParams();
        params.put(StringDecoder.decode("6cb8bY4fbdcb6ePDZLZ357d7e033768746d"), productId);
        // A non-positive id with a positive price sends the reformatted price. A non-positive
        // result aborts with an empty message.
        if (productId <= 0 && price > 0) {
            double price2 = Double.parseDouble(String.format(StringDecoder.decode("dcdb89VbbEbfbdXJKVZ63dYcd77462c3344029733388mdZWZccXdVeLceZDbb4m5752ddaKM234"), price));
            if (price2 > 0) {
                params.put(StringDecoder.decode("6cb8d799ccba6fYJDZWJZ46cbe8b3c7b"), price2);
            } else {
                callback.onMessage("");
                return;
            }
        }
        if (!StringUtils.isNullOrEmpty(puid)) {
            params.put(StringDecoder.decode("7b8bdcaad87b95V017K75861fc1b5b628e"), puid);
        }
        PutRequest putRequest = OkGo.put(ServerConfig.getBaseUrl() + StringDecoder.decode("LRXJJMYfcaR3MNXOTzeTAdaTHKdWc")).tag(this);
        putRequest.params(params).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    if (!StringUtils.isNullOrEmpty(response.body())) {
                        ApiResponse<LogModel> result = JsonUtils.fromJsonType(response.body(),
                                new TypeToken<ApiResponse<LogModel>>() {
                                }.getType());
                        if (result != null) {
                            // Unlike submitPayment, success here only needs a non-null extras map;
                            // no specific key is required.
                            if (1 == result.getCode() && !result.isError() && result.getData().getExtras() != null) {
                                // This local map shadows the request's HttpParams. It is the
                                // server's extras map, and it is changed in place before being
                                // handed to the WeChat payment manager.
                                Map<String, String> params = result.getData().getExtras();
                                // The data's timestamp is divided by 1000 and stored as a string
                                // under an extra key. For an integral timestamp, 12345678 becomes
                                // "12345".
                                params.put(StringDecoder.decode("378fYf8")
                                        , result.getData().getTimestamp() / 1000 + "");
                                WxPayManager wxPayManager = new WxPayManager(activity);
                                // On this path the callback is never called; the payment manager
                                // takes over.
                                wxPayManager.payWithMap(params);
                            } else {
                                callback.onResult(result.getCode(), result.getMessage());
                            }
                        } else {
                            callback.onNoData(StringDecoder.decode("72d22WcWbWWXWf3sccsgbVosK4444L4Mee"));
                        }
                    } else {
                        callback.onNoData(StringDecoder.decode("72d22WcWbWWXWf3sccsgbVosK4444L4Mee"));
                    }
                } catch (Exception e) {
                    AppLogger.printError(e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Failures report -1 with the same fixed message as submitPayment.
                callback.onResult(-1, StringDecoder.decode("7589YdY8gVJVaMc3adee9998bVj6e1f4777f3ak444804ddb5b64g4359642b"));
            }

        });
    }

    /**
     * 获取VIP销售价
     */
    public void getVipPrice(final BusLineListListener listener) {
        // Without a listener no request is sent.
        if (listener == null) return;
        AppUtils.checkCommonHeaders();
        // A plain GET with no parameters.
        GetRequest getRequest = OkGo.get(ServerConfig.getBaseUrl() + StringDecoder.decode("KJaOPKWYPEOHRHHWKIZJG")).tag(this);
        getRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    ApiResponse<List<VipProduct>> result = JsonUtils.fromJsonType(response.body(),
                            new TypeToken<ApiResponse<List<VipProduct>>>() {
                            }.getType());
                    if (result != null) {
                        if (1 == result.getCode() && !result.isError()) {
                            // The parsed product list is passed to onBusLinesLoaded unchanged.
                            listener.onBusLinesLoaded(result.getData());
                        } else {
                            listener.onResult(result.getCode(), result.getMessage());
                        }
                    } else {
                        // A body that parses to null and an empty body both end in onNoData with
                        // the same message.
                        listener.onNoData(StringDecoder.decode("JRVaVdaD666L73W1M188"));
                    }
                } else {
                    listener.onNoData(StringDecoder.decode("JRVaVdaD666L73W1M188"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                listener.onResult(-1, StringDecoder.decode("Wg27VEF57881dWbxgywfVerYT622G83y0mcbg455"));
            }
        });
    }

    /**
     * 获取临时VIP
     */
    public void temporaryVip(final UserCallback callback) {
        if (callback == null) return;
        AppUtils.checkCommonHeaders();
        // A PUT with no parameters asks the server for a temporary VIP grant.
        PutRequest putRequest = OkGo.put(ServerConfig.getBaseUrl() + StringDecoder.decode("GQHKOIpJLKaaTpUMHLUfWV5MQ8SyWKHXdc9")).tag(this);
        putRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    // The raw body goes to AppUtils.parseConfig before typed parsing. So this step
                    // runs even when the reply later turns out to be an error code.
                    AppUtils.parseConfig(response.body(), false);

                    ApiResponse<UserInfo2> result = JsonUtils.fromJsonType(response.body(),
                            new TypeToken<ApiResponse<UserInfo2>>() {
                            }.getType());
                    if (result != null) {
                        if (1 == result.getCode() && !result.isError()) {
                            // On success the user data is delivered first, then a fixed
                            // confirmation message, in that order.
                            callback.onUserLoaded(result.getData());
                            callback.onMessage(StringDecoder.decode("TV688rVr8223sVB79843aG4fqW5LqSrCy5VUsZWedhUGgy1CiOG85L3MgFbw9IfMlF42u7D9tVLw7aUY8IBYSH6G38d1vME2akRN2qDrgl1710ZxEfRA"));
                        } else {
                            // Non-success codes forward the server's code and message unchanged.
                            callback.onResult(result.getCode(), result.getMessage());
                        }
                    } else {
                        callback.onNoData(StringDecoder.decode("d4k2f2k1dqkjC08099k8090k90892g3k304k5kqCr74268k027qe15452ks6k"));
                    }
                } else {
                    callback.onNoData(StringDecoder.decode("d4k2f2k1dqkjC08099k8090k90892g3k304k5kqCr74268k027qe15452ks6k"));
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode("aV1flg1lvhsaIhr2qK8824l0oy66958qCqWkh6spWopGw9889A20dXvvjP3723FvgK9f8UFGv4NuirMayP8xDQhwtisAs2Bga9e80sUPLKu3bjXzM1e"));
            }
        });
    }

    /**
     * 提交VIP订单
     */
    public void postOrder(LogModel orderModel, final MessageResultListener callback) {
        // Without a callback no request is sent. orderModel must be non-null, since its order info
        // is read before the request is built.
        if (callback == null) return;
        AppUtils.checkCommonHeaders();
        HttpParams params = new HttpParams();
        // Only the model's order info is sent, under a single key.
        params.put(StringDecoder.decode("DTBW500OWXaXS"), orderModel.getOrderInfo());
        PostRequest postRequest = OkGo.post(ServerConfig.getBaseUrl() + StringDecoder.decode("gYKFHJSOFPLOLNXI6JLULMLXMLxe8")).tag(this);
        postRequest.params(params).execute(new StringCallback() {

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Failures report only a message, because this listener takes a message or a
                // boolean result rather than a code.
                callback.onMessage(StringDecoder.decode("ce5h1eq9pIjq802484833hdlie97aC9158679700pl88yuwn8k38C4l4qi47u161tt9itq5zi9851d23k8gk1o0096989kq5bajIpRBVEHHpUcwYSlXAY"));
            }

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    if (!StringUtils.isNullOrEmpty(response.body())) {
                        ApiResponse<LogModel> result = JsonUtils.fromJsonType(response.body(),
                                new TypeToken<ApiResponse<LogModel>>() {
                                }.getType());
                        if (result != null) {
                            // Success here checks only code 1 and ignores the error flag, unlike
                            // the other methods. The callback then gets true.
                            if (1 == result.getCode()) {
                                callback.onResult(true);
                            } else {
                                // Any other code passes the server's message through.
                                callback.onMessage(result.getMessage());
                            }
                        } else {
                            callback.onMessage(StringDecoder.decode("Q7t33422455450pz1083580439kn26bBkvBjhfF2d5JmvkswTtjR0VLpMPKMBSuPJEk2JaHBSGDoCSFHKGE34zvzw10xONiH6cUMp"));
                        }
                    } else {
                        callback.onMessage(StringDecoder.decode("Q7t33422455450pz1083580439kn26bBkvBjhfF2d5JmvkswTtjR0VLpMPKMBSuPJEk2JaHBSGDoCSFHKGE34zvzw10xONiH6cUMp"));
                    }
                } catch (Exception e) {
                    // Parse exceptions are logged and swallowed, leaving the callback without a
                    // reply.
                    AppLogger.printError(e);
                }
            }
        });
    }

    /**
     * 获取VIP订单
     */
    public void getUserOrder(final OnUserInfoListener listener) {
        // Without a listener no request is sent.
        if (listener == null) return;
        AppUtils.checkCommonHeaders();
        // A plain GET with no parameters fetches the user's order list.
        GetRequest getRequest = OkGo.get(ServerConfig.getBaseUrl() + StringDecoder.decode("nCZGCLUCTOJRSVObU41M5TTTT4N4N50nNW1ma0oombOmbZ6x")).tag(this);
        getRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    ApiResponse<List<LogModel>> result = JsonUtils.fromJsonType(response.body(),
                            new TypeToken<ApiResponse<List<LogModel>>>() {
                            }.getType());
                    if (result != null) {
                        if (1 == result.getCode() && !result.isError()) {
                            // The parsed order list is passed to onOrdersLoaded as returned.
                            listener.onOrdersLoaded(result.getData());
                        } else {
                            listener.onResult(result.getCode(), result.getMessage());
                        }
                    } else {
                        listener.onNoData(StringDecoder.decode("h94BkCk1pif8B81g8Jl97sH42yw5SjWCkgro4dv1582791707036cBhQClJHUDmWyOVIGZKYJ43hYQJxlwIgizw81norUFCH5kp684ee907e6c28rn09448j349g0Ac1"));
                    }
                } else {
                    listener.onNoData(StringDecoder.decode("h94BkCk1pif8B81g8Jl97sH42yw5SjWCkgro4dv1582791707036cBhQClJHUDmWyOVIGZKYJ43hYQJxlwIgizw81norUFCH5kp684ee907e6c28rn09448j349g0Ac1"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Failures report -1 with a fixed message.
                listener.onResult(-1, StringDecoder.decode("e6F76C10L3f15Db16771520gqFq21JXR576S594C5lRLaRXCrCjIN5qnn11O6974vXrFW85bqG650AmMra20XF8GP12Q7806Wlo091yegeCs60uix0iAkn0qs"));
            }
        });
    }
}
