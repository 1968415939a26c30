/*
 * Shows each BusCityModel in the platform's one-line list item by writing its city name into the
 * single text view, and leaves a row untouched when its item is null.
 */
package app.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import me.taldano.bmap.base.BreezeRecyclerAdapter2;
import me.taldano.bmap.model.BusCityModel;

/**
 * 城市搜索结果
 */
public class BusCityAdapter extends BreezeRecyclerAdapter2<BusCityModel> {


    public BusCityAdapter(Context context, List<BusCityModel> mPoiList) {
        super(context, android.R.layout.simple_list_item_1, mPoiList);
    }

    @Override
    public void convert(BreezeViewHolder holder, BusCityModel s) {
        if (s == null)
            return;

        TextView viewCity = holder.getView(android.R.id.text1);
        viewCity.setText(s.getCityName());

    }

}
