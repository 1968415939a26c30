// Stand-in for the Baidu Navi SDK's engine init configuration: holds what the host hands over.
package com.baidu.navisdk.module.init;

import com.baidu.navisdk.framework.FrameworkCallback;
import com.baidu.navisdk.framework.interfaces.InitCallback;

import hostadapter.HostEnvironmentProvider;
import hostadapter.HostServiceProvider;
import hostadapter.SnProvider;

public class InitConfig {
    private String appAg;
    private String sn;
    private String appId;
    private String cuid;
    private SnProvider snProvider;
    private HostServiceProvider hostServiceProvider;
    private HostEnvironmentProvider hostEnvironmentProvider;
    private InitCallback initCallback;
    private FrameworkCallback.Handler handler;

    public InitCallback getInitCallback() {
        return initCallback;
    }

    public static class Builder {
        private final InitConfig config = new InitConfig();

        public Builder setAppAg(String appAg) {
            config.appAg = appAg;
            return this;
        }

        public Builder setSn(String sn) {
            config.sn = sn;
            return this;
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setCuid(String cuid) {
            config.cuid = cuid;
            return this;
        }

        public Builder setSnProvider(SnProvider snProvider) {
            config.snProvider = snProvider;
            return this;
        }

        public Builder setHostServiceProvider(HostServiceProvider provider) {
            config.hostServiceProvider = provider;
            return this;
        }

        public Builder setHostEnvironmentProvider(HostEnvironmentProvider provider) {
            config.hostEnvironmentProvider = provider;
            return this;
        }

        public Builder setInitCallback(InitCallback callback) {
            config.initCallback = callback;
            return this;
        }

        public Builder setHandler(FrameworkCallback.Handler handler) {
            config.handler = handler;
            return this;
        }

        public InitConfig build() {
            return config;
        }
    }
}
