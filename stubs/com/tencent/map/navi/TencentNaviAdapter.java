// Stand-in for the Tencent navigation SDK: lets the app speak prompts and pick routes to follow; by default it speaks
// nothing (0) and picks none.
package com.tencent.map.navi;

import com.tencent.map.navi.data.NaviTts;
import com.tencent.map.navi.data.RouteData;

import java.util.ArrayList;

public class TencentNaviAdapter {
    /** Return 1 when the app spoke the prompt. */
    public int getVoiceBroadState(NaviTts tts) {
        return 0;
    }

    /** Ids of the routes to keep following besides the current one. */
    public ArrayList<String> getPickFollowedRoutes(ArrayList<RouteData> routes) {
        return new ArrayList<>();
    }
}
