// Stand-in for the Baidu Navi SDK's interface provider: its navi function keeps the list it is given.
package com.baidu.navisdk.framework.interfaces;

import java.util.ArrayList;

public class InterfaceProvider {
    private static final InterfaceProvider INSTANCE = new InterfaceProvider();

    private final NaviFunction naviFunction = new NaviFunction() {
        private final ArrayList<Object> items = new ArrayList<>();

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public boolean updateList(ArrayList list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            return true;
        }

        @Override
        public boolean clearList() {
            items.clear();
            return true;
        }
    };

    public static InterfaceProvider getInstance() {
        return INSTANCE;
    }

    public NaviFunction getNaviFunction() {
        return naviFunction;
    }
}
