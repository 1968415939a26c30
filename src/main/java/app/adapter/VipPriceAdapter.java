/*
 * Lists VIP products as checkable price rows with single selection. Both the check box click and
 * the row click uncheck every product, check one, redraw the list and report the choice to
 * OnVipPriceCheckListener. selectedPrice holds the current choice and is also picked up from an
 * already-checked product when its row is bound.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;

import app.model.VipProduct;
import app.util.StringUtils;

public class VipPriceAdapter extends BreezeRecyclerAdapter2<VipProduct> {

    public OnVipPriceCheckListener checkListener;

    public VipProduct selectedPrice;

    public VipPriceAdapter(Context context, List<VipProduct> data){
        super(context, R.layout.item_vip_price, data);

        // Stays null until a checked product is bound or one is clicked.
        this.selectedPrice = null;

        setOnItemClickListener((adapter, view, i) -> onPriceItemClick(adapter, view, i));
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void convert(BreezeViewHolder holder, VipProduct item) {
        if (item == null)
            return;

        CheckBox priceText = holder.getView(R.id.check_price);

        double price = item.getPrice();
        // The padding lines up prices of different widths: under 10 gets four spaces, under 100
        // gets two, and anything larger gets none. For example, 9.9 gets four spaces and 30 gets
        // two. A price of 0 or less shows only the info text.
        if (price > 0){
            String wholePrice;
            if (price < 10){
                wholePrice = "    " + String.format(StringDecoder.decode(""), item.getPrice());
            }else if (price < 100){
                wholePrice = "  " + String.format(StringDecoder.decode(""), item.getPrice());
            }else
                wholePrice = String.format(StringDecoder.decode(""), item.getPrice());

            if (!StringUtils.isNullOrEmpty(item.getInfo())){
                priceText.setText( "  " + item.getInfo() + "    " + wholePrice + StringDecoder.decode(""));
            }else
                priceText.setText("  " + wholePrice + StringDecoder.decode(""));

        }else {
            priceText.setText("  " + item.getInfo());
        }

        // A checked product found while binding becomes selectedPrice. Binding an unchecked one
        // never clears it.
        if (item.isChecked())
            this.selectedPrice = item;

        priceText.setChecked(item.isChecked());

        priceText.setOnClickListener(view -> onPriceClick(item, view));
    }

    /**
     * Runs when the check box itself is clicked. It clears every product, checks this one and
     * notifies the listener after the redraw.
     */
    private void onPriceClick(VipProduct vipPrice, View view){
        for (VipProduct item : getData()){
            item.setChecked(false);
        }

        vipPrice.setChecked(true);
        this.selectedPrice = vipPrice;

        notifyDataSetChanged();

        if (checkListener != null)
            checkListener.onPriceChecked(selectedPrice);
    }

    /**
     * Same as a row tap. If the position has no item, every check is cleared, but selectedPrice
     * keeps its previous value and the listener receives that.
     */
    private void onPriceItemClick(BaseQuickAdapter adapter, View view, int position){
        for (VipProduct item : getData()){
            item.setChecked(false);
        }

        VipProduct vipPrice = getItem(position);
        if (vipPrice != null){
            vipPrice.setChecked(true);
            this.selectedPrice = vipPrice;
        }

        notifyDataSetChanged();

        if (checkListener != null)
            checkListener.onPriceChecked(selectedPrice);
    }

    /**
     * May be null if nothing has been checked yet.
     */
    public VipProduct getSelectedPrice(){

        return selectedPrice;
    }

    public void setOnVipPriceCheckListener(OnVipPriceCheckListener listener){
        this.checkListener = listener;
    }

    public interface OnVipPriceCheckListener {

        void onPriceChecked(VipProduct vipPrice);
    }

}
