/*
 * Renders each traffic line as its name plus a multi-line summary with one text line per item.
 * Each line holds the item's title, a status label, its value and its note. Lines without items
 * show decoded placeholder text.
 */
package app.adapter;

import android.content.Context;
import android.widget.TextView;

import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;

import org.jetbrains.annotations.NotNull;

import app.model.TrafficInfo;
import app.util.StringUtils;

public class TrafficInfoAdapter extends BreezeRecyclerAdapter2<TrafficInfo.TrafficLine> {
    public TrafficInfoAdapter(Context context, List<TrafficInfo.TrafficLine> data) {
        super(context, R.layout.item_traffic, data);
    }

    @Override
    public void convert(@NotNull BreezeViewHolder holder, TrafficInfo.TrafficLine item) {
        // A null item leaves the recycled row's previous text in place.
        if(item==null) return;

        TextView name = holder.findView(R.id.text_name);
        TextView info = holder.findView(R.id.text_info);

        name.setText(item.getName());
        if(item.getItems()!=null&&!item.getItems().isEmpty()){
            StringBuilder builder=new StringBuilder();
            for(TrafficInfo.TrafficItem trafficItem:item.getItems()){
                if(!StringUtils.isNullOrEmpty(trafficItem.getTitle()))
                    builder.append(trafficItem.getTitle());
                // The status is compared against four decoded values with equals on the constant,
                // so a null status matches none and adds nothing. Only the first match adds its
                // decoded label.
                if(StringDecoder.decode("").equals(trafficItem.getStatus()))
                    builder.append(StringDecoder.decode(""));
                else if(StringDecoder.decode("").equals(trafficItem.getStatus()))
                    builder.append(StringDecoder.decode(""));
                else if(StringDecoder.decode("").equals(trafficItem.getStatus()))
                    builder.append(StringDecoder.decode(""));
                else if(StringDecoder.decode("").equals(trafficItem.getStatus()))
                    builder.append(StringDecoder.decode(""));
                // The value and the note are each skipped when they are empty or equal to a
                // decoded value. The value is followed by decoded text, and the note is placed
                // between two decoded pieces.
                if(!StringUtils.isNullOrEmpty(trafficItem.getValue())&&!StringDecoder.decode("").equals(trafficItem.getValue()))
                    builder.append(trafficItem.getValue()).append(StringDecoder.decode(""));
                if(!StringUtils.isNullOrEmpty(trafficItem.getNote())&&!StringDecoder.decode("").equals(trafficItem.getNote()))
                    builder.append(StringDecoder.decode("")).append(trafficItem.getNote()).append(StringDecoder.decode(""));
                // Every item ends with a newline, including the last, so the summary always ends
                // with one.
                builder.append('\n');
            }
            info.setText(builder.toString());
        }else
            info.setText(StringDecoder.decode(""));
    }
}
