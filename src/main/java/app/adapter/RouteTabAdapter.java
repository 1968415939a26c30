package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;

/**
 * The route-mode tabs in their order, one row each; {@code RouteSortFragment} drags the rows to
 * reorder them and keeps the new order from {@link #getData()}.
 */
public class RouteTabAdapter extends RecyclerView.Adapter<RouteTabAdapter.TabHolder> {

    private final LayoutInflater inflater;
    private final List<String> data;

    public RouteTabAdapter(Context context, List<String> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data != null ? data : new ArrayList<>();
    }

    /** The tabs in their current order (the list that dragging reorders). */
    public List<String> getData() {
        return data;
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabHolder(inflater.inflate(R.layout.item_route_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        holder.textName.setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final TextView textName;

        TabHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.text_name);
        }
    }
}
