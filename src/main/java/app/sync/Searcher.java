/*
 * Sends a keyword search as a GET to a decoded URL, with a fixed value of 100 and the current
 * language as further parameters. The raw body is parsed with Gson into ParsedResult, and its data
 * reaches the callback only when the status is 0 and the data is non-null. Only onSuccess is
 * overridden, so a request error never reaches the callback.
 */
package app.sync;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import app.codec.StringDecoder;

import app.model.ParsedResult;

import app.navigation.QueryCallback;

import app.literals.AppState;

public class Searcher {

    public void fetchData(String keyword, QueryCallback callback) {
        // No callback means no request.
        if (null == callback)
            return;
        OkGo.<String>get(StringDecoder.decode(""))
                .tag(this)
                .params(StringDecoder.decode(""), keyword, new boolean[0])
                .params(StringDecoder.decode(""), 100, new boolean[0])
                .params(StringDecoder.decode(""), AppState.getLanguage(), new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A parse failure is caught and printed. So is a null body, because Gson
                        // returns null for null input and getStatus then throws.
                        try {
                            ParsedResult result = new Gson().fromJson(response.body(), ParsedResult.class);
                            // A non-zero status, or a status of 0 with null data, ends silently
                            // with no callback.
                            if (result.getStatus() == 0) {
                                if (null != result.getData()) {
                                    callback.onQueryResult(result.getData());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
