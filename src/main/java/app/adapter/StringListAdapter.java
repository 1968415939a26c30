/*
 * Binds each non-null string into the platform's one-line list row through text1; a null item
 * returns early, so the recycled row keeps its previous text.
 */
package app.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import me.taldano.bmap.base.BreezeRecyclerAdapter2;

/**
 * 適配器: 簡單列表
 */

public class StringListAdapter extends BreezeRecyclerAdapter2<String> {
    public StringListAdapter(Context context, List<String> data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }

    @Override
    public void convert(BreezeViewHolder holder, String item) {
        if (item == null) return;

        TextView textView = (TextView) holder.getView(android.R.id.text1);
        textView.setText(item);
    }
}
