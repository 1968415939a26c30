// Stand-in for the Baidu Navi SDK's API-centre call: an id and named parameters.
package com.baidu.navisdk.apicenter;

import java.util.HashMap;
import java.util.Map;

public class Api {
    private final int apiId;
    private final Map<String, Object> params;

    public Api(int apiId, Map<String, Object> params) {
        this.apiId = apiId;
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
    }

    public int getApiId() {
        return apiId;
    }

    public Object get(String key) {
        return params.get(key);
    }
}
