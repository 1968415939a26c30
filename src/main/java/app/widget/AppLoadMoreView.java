/*
 * Builds the list footer that shows the load-more state as one 48 dp frame holding four centered,
 * overlapping children: a spinner and three short symbol texts. Each state getter of the adapter
 * library's load-more base returns one of those children by its position in the frame, so every
 * getter reads from the view tree that getRootView builds.
 */
package app.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 列表加载更多视图（全局默认）：加载中、加载完成、没有更多、加载失败
 */
public class AppLoadMoreView extends BaseLoadMoreView {

    /**
     * Child positions in the frame; they must follow the addView order in getRootView.
     */
    private static final int LOADING = 0, COMPLETE = 1, END = 2, FAIL = 3;

    @Override
    public View getRootView(ViewGroup parent) {
        FrameLayout root = new FrameLayout(parent.getContext());
        // Converts 48 dp to pixels and truncates: at density 2.75 this is 132 px, at 1.5 it is 72
        // px.
        int height = (int) (48 * parent.getResources().getDisplayMetrics().density);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(new ProgressBar(parent.getContext()), center);
        root.addView(text(root, "\u2026"), center);
        root.addView(text(root, "\u2014"), center);
        root.addView(text(root, "\u21bb"), center);
        return root;
    }

    private static TextView text(ViewGroup root, String text) {
        TextView view = new TextView(root.getContext());
        view.setText(text);
        return view;
    }

    /**
     * Casts holder.itemView to the frame built in getRootView; an item view of another type would
     * throw here.
     */
    private static View child(BaseViewHolder holder, int index) {
        return ((ViewGroup) holder.itemView).getChildAt(index);
    }

    @Override
    public View getLoadingView(BaseViewHolder holder) {
        return child(holder, LOADING);
    }

    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        return child(holder, COMPLETE);
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        return child(holder, END);
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        return child(holder, FAIL);
    }
}
