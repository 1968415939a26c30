/*
 * Sends a WeChat Pay request through the WeChat open SDK, built either from a string map or from a
 * WxOrder. Both methods create an IWXAPI for the order's app id, fill a PayReq with a fixed
 * package value and hand it to the WeChat app. If WeChat is not installed, a toast is shown
 * instead and nothing is sent.
 */
package app.pay;

import android.content.Context;

import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.model.WxOrder;
import app.codec.StringDecoder;

import java.util.Map;

public class WxPayManager {
    public Context context;

    public WxPayManager(Context context) {
        this.context = context;
    }

    /**
     * Map keys come from decoded constants; a missing key leaves that PayReq field null, and the
     * request is still sent.
     */
    public void payWithMap(Map<String, String> params) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), params.get(StringDecoder.decode("")));

        if (api.isWXAppInstalled()) {
            PayReq request = new PayReq();
            request.appId = params.get(StringDecoder.decode(""));
            request.partnerId = params.get(StringDecoder.decode(""));
            request.prepayId = params.get(StringDecoder.decode(""));
            request.packageValue = StringDecoder.decode("");
            request.nonceStr = params.get(StringDecoder.decode(""));
            request.timeStamp = params.get(StringDecoder.decode(""));
            request.sign = params.get(StringDecoder.decode(""));
            api.sendReq(request);
        } else {
            ToastUtils.show(StringDecoder.decode(""));
        }
    }

    /**
     * Same steps as payWithMap, with each field taken from the WxOrder getters.
     */
    public void payWithOrder(WxOrder order) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), order.getAppId());

        if (api.isWXAppInstalled()) {
            PayReq request = new PayReq();
            request.appId = order.getAppId();
            request.partnerId = order.getPartnerId();
            request.prepayId = order.getPrepayId();
            request.packageValue = StringDecoder.decode("");
            request.nonceStr = order.getNonceStr();
            request.timeStamp = order.getTimeStamp();
            request.sign = order.getSign();
            api.sendReq(request);
        } else {
            ToastUtils.show(StringDecoder.decode(""));
        }
    }
}
