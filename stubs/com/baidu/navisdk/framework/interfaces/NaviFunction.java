// Stand-in for the Baidu Navi SDK's navi function interface (list updates the host sends to the navigator).
package com.baidu.navisdk.framework.interfaces;

import java.util.ArrayList;

public interface NaviFunction {
    boolean isReady();

    boolean updateList(ArrayList list);

    boolean clearList();
}
