/*
 * Binds ImageModel items into a grid where each item is either a full-width date title or a square
 * photo loaded with Glide. isTitle decides both the span the lookup returns and which view convert
 * shows, so the two always agree on an item.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import java.util.List;

import app.util.StringUtils;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;
import me.taldano.bmap.model.ImageModel;

/**
 * 照片网格
 * <p>
 * The photo map's grid of all photos: square thumbnails of the given size; an item without a path is the
 * title of a date group and takes the whole row.
 */
public class GridImageAdapter extends BreezeRecyclerAdapter2<ImageModel> {
    public final int itemSize;

    public GridImageAdapter(Context context, List<ImageModel> images, int itemSize) {
        super(context, R.layout.item_grid_image, images);
        this.itemSize = itemSize;
        // A title gets the manager's full span count and a photo one column; a position outside
        // getData(), such as a footer's, gets 1.
        setGridSpanSizeLookup((manager, viewType, position) ->
                position >= 0 && position < getData().size() && isTitle(getData().get(position)) ? manager.getSpanCount() : 1);
    }

    public static boolean isTitle(ImageModel item) {
        return item == null || StringUtils.isNullOrEmpty(item.getPath());
    }

    @Override
    public void convert(@NonNull BreezeViewHolder holder, ImageModel item) {
        ImageView imageView = holder.getView(R.id.img);
        TextView titleText = holder.getView(R.id.text_title);
        if (isTitle(item)) {
            imageView.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            // isTitle also accepts null, so the name is read only from a non-null item.
            titleText.setText(item == null ? null : item.getName());
            return;
        }
        titleText.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The params are rewritten only when itemSize is positive and the size differs, so a
        // recycled view already at, say, 240x240 skips setLayoutParams and its extra layout pass;
        // an itemSize of 0 keeps the layout's own size.
        if (itemSize > 0 && (params.width != itemSize || params.height != itemSize)) {
            params.width = itemSize;
            params.height = itemSize;
            imageView.setLayoutParams(params);
        }
        Glide.with(getContext()).load(item.getUrl()).centerCrop().into(imageView);
    }
}
