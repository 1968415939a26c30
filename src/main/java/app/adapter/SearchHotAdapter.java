/*
 * Shows hot search keywords in a recycler list. The first twelve positions get an icon and a
 * colour from two parallel resource arrays, and later rows get no icon and a theme text colour. A
 * tap on a non-empty keyword is forwarded, with its position, to the SearchHotListener set through
 * setOnSearchHotOnClickListener.
 */
package app.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.util.AppUtils;
import app.util.StringUtils;

import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;

/**
 * 適配器: 熱門搜索
 */
public class SearchHotAdapter extends BreezeRecyclerAdapter2<String> {

    public SearchHotListener clickListener;

    /**
     * Indexed by adapter position in step with colorResIds, so the two arrays must keep the same
     * order for each icon to match its colour.
     */
    public int[] iconResIds = new int[]{
            R.drawable.ic_restaurant_menu_18dp,
            R.drawable.ic_local_grocery_store_18dp,
            R.drawable.ic_local_hotel_18dp,
            R.drawable.ic_local_convenience_store_18dp,
            R.drawable.ic_local_see_18dp,
            R.drawable.ic_local_hospital_18dp,
            R.drawable.ic_local_mall_18dp,
            R.drawable.ic_spa_18dp,
            R.drawable.ic_local_parking_black_18dp,
            R.drawable.ic_local_gas_station_18dp,
            R.drawable.ic_directions_bus_18dp,//公交站
            R.drawable.ic_more_horiz_black_18dp//更多
    };

    public int[] colorResIds = new int[]{
            R.color.keyword1,
            R.color.keyword2,
            R.color.keyword3,
            R.color.keyword4,
            R.color.keyword5,
            R.color.keyword6,
            R.color.keyword7,
            R.color.keyword8,
            R.color.keyword9,
            R.color.keyword10,
            R.color.keyword11,
            R.color.keyword12
    };

    public int mode;

    public SearchHotAdapter(Context context, List<String> data, int mode) {
        super(context, R.layout.item_search_hot, data);

        this.mode = mode;

        setOnItemClickListener((adapter, v, position) -> onKeywordItemClick(adapter, v, position));
    }

    private void onKeywordItemClick(BaseQuickAdapter adapter, View v, int position) {
        String keyword = getItem(position);
        // Null or empty keywords stop here and never reach the listener.
        if (StringUtils.isNullOrEmpty(keyword)) return;

        if(clickListener != null) {
            clickListener.onHotKeywordClick(position, keyword);
        }
    }

    @Override
    public void convert(BreezeViewHolder holder, String item) {
        if (item == null) return;

        TextView textView = (TextView) holder.getView(R.id.text_keyword);
        textView.setText(item);

        //設置圖標
        final int position = holder.getAdapterPosition();
        // Positions past either array take the else branch; for example, with 15 keywords, rows 12
        // to 14 get no icon and the theme colour.
        if (position < iconResIds.length && position < colorResIds.length) {
            Drawable d;
            // At index 11 the icon switches to the subway one only when the keyword there equals a
            // decoded string; otherwise the array's last icon is used.
            if (position == 11 && StringDecoder.decode("").equals(getData().get(11))) {
                d = getContext().getResources().getDrawable(R.drawable.ic_directions_subway_18dp);
                // setCompoundDrawables uses the drawable's bounds, so it is sized here to its
                // minimum width and height first.
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                textView.setCompoundDrawables(d, null, null, null);
            } else {
                d = getContext().getResources().getDrawable(iconResIds[position]);
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                textView.setCompoundDrawables(d, null, null, null);
            }
            textView.setCompoundDrawablePadding(AppUtils.dp2px(getContext(), 5));
            textView.setTextColor(getContext().getResources().getColor(colorResIds[position]));
        } else {
            textView.setCompoundDrawables(null, null, null, null);

            //獲取主題顏色
            TypedArray styledAttributes = getContext().obtainStyledAttributes(new int[]{
                    R.attr.colorSettingInfo
            });
            // Falls back to 0x88888888 when the theme has no colorSettingInfo value; the
            // TypedArray is recycled right after the read.
            int textColor = styledAttributes.getColor(0, 0x88888888);
            styledAttributes.recycle();

            textView.setTextColor(textColor);
        }
    }

    public void setOnSearchHotOnClickListener(SearchHotListener onDragListener){
        this.clickListener = onDragListener;
    }

    public interface SearchHotListener{
        void onHotKeywordClick(int position, String keyword);
    }
}
