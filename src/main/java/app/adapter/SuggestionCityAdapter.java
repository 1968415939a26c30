/*
 * Lists AMap's suggested cities for a search. Each city goes through Html.fromHtml, with its
 * suggestion count appended when that count is positive. A tapped city is passed to the registered
 * CityListener; the handler is installed in the constructor, and with no listener set, taps do
 * nothing.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.SuggestionCity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;

/**
 * 城市搜索结果
 */
public class SuggestionCityAdapter extends BreezeRecyclerAdapter2<SuggestionCity> {

    public CityListener cityListener;

    public SuggestionCityAdapter(Context context, List<SuggestionCity> list) {
        super(context, R.layout.item_suggion_city, list);
        setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (cityListener != null) {
            // getItem is read with the position the click reports, so the listener receives the
            // city shown in that row.
            cityListener.onCitySelected(getItem(position));
        }
    }

    @Override
    public void convert(BreezeViewHolder holder, SuggestionCity s) {
        if (s == null)
            return;

        TextView viewCity = holder.getView(R.id.text_city);
        // For a count of 0 or less only the city name is shown. For a count of 5 the text is the
        // name, a decoded part, 5 and another decoded part.
        if (s.getSuggestionNum() > 0)
            viewCity.setText(Html.fromHtml(s.getCityName() + StringDecoder.decode("") + s.getSuggestionNum() + StringDecoder.decode("")));
        else viewCity.setText(Html.fromHtml(s.getCityName()));
    }

    public void setOnClickCityListener(CityListener cityListener) {
        this.cityListener = cityListener;
    }

    public interface CityListener {
        void onCitySelected(SuggestionCity city);
    }

}
