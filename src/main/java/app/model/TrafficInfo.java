/*
 * Read-only holders for traffic state: each line has a name and a list of items, and each item
 * holds a title, status, value and note as strings. Nothing here fills the fields, so getItems can
 * return null.
 */
package app.model;

import java.util.List;

/**
 * 路况：每条线路（{@link TrafficLine}，如一条道路或公交线路）和它各段的情况（{@link TrafficItem}：
 * 标题、状态、数值和备注），由路况列表逐条显示。
 */
public class TrafficInfo {

    /** 一条线路和它各段的路况 */
    public static class TrafficLine {
        private String name;
        private List<TrafficItem> items;

        public String getName() {
            return name;
        }

        public List<TrafficItem> getItems() {
            return items;
        }
    }

    /** 一段的路况 */
    public static class TrafficItem {
        private String title;
        private String status;
        private String value;
        private String note;

        public String getTitle() {
            return title;
        }

        public String getStatus() {
            return status;
        }

        public String getValue() {
            return value;
        }

        public String getNote() {
            return note;
        }
    }
}
