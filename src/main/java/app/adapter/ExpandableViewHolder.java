package app.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的控件缓存：第一次按 id 找到的子控件存在行视图的 tag 里，行被复用时不再查找。
 */
public final class ExpandableViewHolder {

    private ExpandableViewHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View row, int id) {
        Object tag = row.getTag();
        SparseArray<View> views;
        if (tag instanceof SparseArray) {
            views = (SparseArray<View>) tag;
        } else {
            views = new SparseArray<>();
            row.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = row.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }

    public static <T extends View> T find(View row, int id) {
        return get(row, id);
    }
}
