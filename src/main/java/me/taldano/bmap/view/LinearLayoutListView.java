package me.taldano.bmap.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A row (or column) that shows every item of an {@link Adapter} at once, side by side, as a
 * LinearLayout does: the route screens show their few alternative routes in it. The items are built
 * again when the adapter's data change or when {@link #refreshViews()} is called.
 */
public class LinearLayoutListView extends LinearLayout {

    private Adapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshViews();
        }

        @Override
        public void onInvalidated() {
            removeAllViews();
        }
    };

    public LinearLayoutListView(Context context) {
        super(context);
    }

    public LinearLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        refreshViews();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Builds one child view per adapter item, in order. */
    public void refreshViews() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }

    /** The same as {@link #refreshViews()}. */
    public void refreshItems() {
        refreshViews();
    }
}
