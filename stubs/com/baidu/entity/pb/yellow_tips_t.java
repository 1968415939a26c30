// Stand-in for the Baidu route-result protobuf entity of a tab of yellow tips (route notices): its type, name, whether
// it shows outside route preview, and its groups of tips.
package com.baidu.entity.pb;

import java.util.ArrayList;
import java.util.List;

public class yellow_tips_t {
    private final int tipsType;
    private final ByteStringMicro name;
    private final boolean routePreviewOff;
    private final List<group_tips_t> groupTips;

    public yellow_tips_t(int tipsType, ByteStringMicro name, boolean routePreviewOff, List<group_tips_t> groupTips) {
        this.tipsType = tipsType;
        this.name = name == null ? new ByteStringMicro(new byte[0]) : name;
        this.routePreviewOff = routePreviewOff;
        this.groupTips = groupTips == null ? new ArrayList<>() : new ArrayList<>(groupTips);
    }

    public int getTipsType() {
        return tipsType;
    }

    public ByteStringMicro getName() {
        return name;
    }

    public boolean getRoutePreviewOff() {
        return routePreviewOff;
    }

    public int getGroupTipsCount() {
        return groupTips.size();
    }

    public group_tips_t getGroupTips(int index) {
        return groupTips.get(index);
    }

    /** One group of tips: the tips' texts. */
    public static class group_tips_t {
        private final List<String> tips;

        public group_tips_t(List<String> tips) {
            this.tips = tips == null ? new ArrayList<>() : new ArrayList<>(tips);
        }

        public int getTipsCount() {
            return tips.size();
        }

        public String getTips(int index) {
            return tips.get(index);
        }
    }
}
