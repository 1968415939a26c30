/*
 * Shows each SubWayCityModel by its getName() in the platform's one-line list row. A null item is
 * skipped, so a recycled row keeps whatever text it had.
 */
package app.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import me.taldano.bmap.base.BreezeRecyclerAdapter2;
import me.taldano.bmap.model.SubWayCityModel;

public class SubwayCityAdapter extends BreezeRecyclerAdapter2<SubWayCityModel> {

    public SubwayCityAdapter(Context context, List<SubWayCityModel> data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }

    @Override
    public void convert(BreezeViewHolder holder, SubWayCityModel item) {
        if (item == null) return;

        TextView textView = (TextView) holder.getView(android.R.id.text1);

        textView.setText(item.getName());
    }

}
