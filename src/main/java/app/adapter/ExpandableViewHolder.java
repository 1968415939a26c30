/*
 * Static pass-throughs for finding a row's child views: both methods call ViewFinder.find, which
 * caches each lookup in the row's tag.
 */
package app.adapter;

import android.view.View;

/**
 * 列表行的控件缓存（可展开列表使用的名字），同 {@link ViewFinder}。
 */
public final class ExpandableViewHolder {

    private ExpandableViewHolder() {
    }

    public static <T extends View> T get(View row, int id) {
        return ViewFinder.find(row, id);
    }

    public static <T extends View> T find(View row, int id) {
        return ViewFinder.find(row, id);
    }
}
