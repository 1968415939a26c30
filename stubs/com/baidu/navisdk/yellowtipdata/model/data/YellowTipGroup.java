// Stand-in for the Baidu Navi SDK's group of yellow tips of a route tab: the tips' texts, their place in the tab
// (index), and whether they lie on the route; the factory builds one from the route-result entity's group.
package com.baidu.navisdk.yellowtipdata.model.data;

import com.baidu.entity.pb.yellow_tips_t;

import java.util.ArrayList;
import java.util.List;

public class YellowTipGroup {
    public static final Factory FACTORY = new Factory();

    private final String routeMd5;
    private final boolean onRoute;
    private final int dataType;
    private final List<String> tips = new ArrayList<>();
    private int index;

    private YellowTipGroup(String routeMd5, boolean onRoute, int index, int dataType) {
        this.routeMd5 = routeMd5;
        this.onRoute = onRoute;
        this.index = index;
        this.dataType = dataType;
    }

    public List<String> getTips() {
        return tips;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public static class Factory {

        /** Null when there is no group data. */
        public YellowTipGroup create(String routeMd5, boolean onRoute, int index, int dataType,
                                     yellow_tips_t.group_tips_t data) {
            if (data == null) {
                return null;
            }
            YellowTipGroup group = new YellowTipGroup(routeMd5, onRoute, index, dataType);
            for (int i = 0; i < data.getTipsCount(); i++) {
                String tip = data.getTips(i);
                if (tip != null && !tip.isEmpty()) {
                    group.tips.add(tip);
                }
            }
            return group;
        }
    }
}
