/*
 * Lists past search keywords, each with a delete button. Tapping a row reports its history entry
 * to the listener. Deleting notifies the listener first and then removes the row from this
 * adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;

import org.jetbrains.annotations.NotNull;

import app.model.SearchHistory;

/**
 * 搜索历史Adapter
 */
public class SearchHistoryAdapter2 extends BreezeRecyclerAdapter2<SearchHistory> {

    public OnSearchHistoryClickListener clickListener;

    public SearchHistoryAdapter2(Context context, List<SearchHistory> data){
        super(context, R.layout.item_search_history, data);
        // Registered in the constructor, so every instance handles row taps without extra setup.
        setOnItemClickListener((adapter, view, i) -> onHistoryItemClick(adapter, view, i));
    }

    @Override
    public void convert(@NotNull BreezeViewHolder holder, SearchHistory item) {
        if (item == null)
            return;

        TextView text = holder.getView(R.id.text_keyword);
        ImageView deleteImage = holder.getView(R.id.btn_close);
        text.setText(item.getKeyword());

        // The handler captures the item rather than its position, so it still targets the right
        // entry after earlier rows are removed.
        deleteImage.setOnClickListener(v -> onHistoryDeleteClick(item, v));
    }

    /**
     * 点击激活搜索任务
     * @param position position
     */
    private void onHistoryItemClick(BaseQuickAdapter adapter, View v, int position){
        // Ignored when no listener is set or when the position has no item.
        if (getItem(position) != null && clickListener != null){
            clickListener.onHistoryItemSelected(getItem(position));
        }
    }

    /**
     * 删除历史记录
     * @param keyword 关键字
     * @param v v
     */
    private void onHistoryDeleteClick(SearchHistory keyword, View v){
        // This class does not persist the deletion itself. The row is removed from the adapter
        // even when no listener is set.
        if (clickListener != null)
            clickListener.onHistoryDelete(keyword);

        remove(keyword);
    }

    /**
     * 设置搜索历史记录点击事件
     * @param listener 事件
     */
    public void setOnSearchHistoryOnClickListener(OnSearchHistoryClickListener listener){
        this.clickListener = listener;
    }

    /**
     * 搜索历史记录点击事件
     */
    public interface OnSearchHistoryClickListener {
        /**
         * 删除历史记录
         */
        void onHistoryDelete(SearchHistory searchHistory);

        /**
         * 点击搜索历史
         * @param searchHistory 历史记录item
         */
        void onHistoryItemSelected(SearchHistory searchHistory);
    }
}
