/*
 * Shows saved routes as start and end names joined by a decoded separator, each with a close
 * button. Clicking the button hands the row's RouteHistoryModel to the registered HistoryListener.
 * The adapter deletes nothing itself, so removing the entry and refreshing the list is up to the
 * listener.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.track2.BaseListAdapter;
import app.model.RouteHistoryModel;
import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.R;

/**
 * 路线历史
 */
public class RouteHistoryAdapter extends BaseListAdapter<RouteHistoryModel> {

    public HistoryListener historyListener;

    public RouteHistoryAdapter(Context context, List<RouteHistoryModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = getInflater().inflate(R.layout.item_search_history, parent, false);
        }
        TextView textView = ViewFinder.find(view, R.id.text_keyword);
        ImageView imageView = ViewFinder.find(view, R.id.btn_close);

        // The text is rebuilt on every bind, so a recycled row always shows the names for its
        // current position.
        textView.setText(getList().get(position).getStartName() + StringDecoder.decode("") + getList().get(position).getEndName());
        // The position is captured at bind time and looked up in getList() at click time, so the
        // list must be refreshed after any removal for later clicks to hit the right entry.
        imageView.setOnClickListener(v -> onDeleteClick(position, v));
        return view;
    }

    private void onDeleteClick(int position, View v) {
        if (historyListener != null) {
            historyListener.onHistoryDelete(getList().get(position));
        }
    }

    public interface HistoryListener {
        void onHistoryDelete(RouteHistoryModel historyModel);
    }

    public void setOnRouteHistoryDeleteListener(HistoryListener listener) {
        this.historyListener = listener;
    }
}
