/*
 * Recycler adapter for search history keywords. Tapping a row calls the listener's onSelect and
 * then saves that keyword again through HistoryRecorder. The close button only asks the listener
 * to remove the entry; the list itself is changed only if the listener does so.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.dao.HistoryRecorder;
import app.model.SearchHistory;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;

public class SearchHistoryAdapter extends BreezeRecyclerAdapter2<SearchHistory> {
    public OnHistoryClickListener listener;

    public SearchHistoryAdapter(Context context, List<SearchHistory> datas) {
        super(context, R.layout.item_search_history, datas);
        // Row taps are wired once in the constructor rather than on each bind.
        setOnItemClickListener((adapter, view, pos) -> onItemClick(adapter, view, pos));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
        // A null item at that position is ignored, so neither the listener nor the recorder is
        // called.
        if (null != getItem(pos)) {
            if (null != listener) listener.onSelect(getItem(pos));

            HistoryRecorder historyRecorder = new HistoryRecorder(getContext());
            // Saved after the listener has been notified, and saved even when no listener is set.
            historyRecorder.saveKeyword(getItem(pos).getKeyword());
        }
    }

    @Override
    public void convert(@NonNull BreezeViewHolder holder, SearchHistory searchHistory) {
        holder.setText(R.id.text_keyword, searchHistory.getKeyword());
        View dismiss = holder.getView(R.id.btn_close);
        // Each bind replaces the close handler, so a recycled row always refers to the entry it
        // currently shows.
        dismiss.setOnClickListener(v -> removeKeyword(searchHistory, v));
    }

    private void removeKeyword(SearchHistory searchHistory, View v) {
        if (null != listener) listener.onRemove(searchHistory);
    }

    public interface OnHistoryClickListener {
        void onSelect(SearchHistory searchHistory);

        void onRemove(SearchHistory searchHistory);
    }

    public void setOnSearchHistoryClickListener(OnHistoryClickListener listener) {
        this.listener = listener;
    }
}
