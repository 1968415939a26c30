/*
 * Holds one immutable route step: an action code and its text.
 */
package me.taldano.bmap.model;

/**
 * 路线详情的一步：动作（转向图标）和说明
 */
public class RouteDetailsModel {
    private final int action;
    private final String description;

    public RouteDetailsModel(int action, String description) {
        this.action = action;
        this.description = description;
    }

    /** @param extra 附加信息（不显示） */
    public RouteDetailsModel(int action, String description, String extra) {
        // The extra argument is accepted and dropped, and only the action and description are
        // kept.
        this(action, description);
    }

    public int getAction() {
        return action;
    }

    public String getDescription() {
        return description;
    }
}
