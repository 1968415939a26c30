/*
 * Binds image thumbnails into a list: each URL is loaded with Glide, centre-cropped, and the
 * checked image gets a white background while the others get black. The selectedImage field also
 * acts as a cache. convert sets it to any checked item it binds, and getSelectedImage scans the
 * data for the first checked item only when the field is null.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;
import me.taldano.bmap.model.ImageModel;

public class ImageAdapter extends BreezeRecyclerAdapter2<ImageModel> {
    public ImageModel selectedImage;
    public boolean checkable;

    public ImageAdapter(Context context, List<ImageModel> images) {
        super(context, R.layout.item_images,images);
    }

    @Override
    public void convert(@NonNull BreezeViewHolder holder, ImageModel item) {
        ImageView imgView= (ImageView) holder.getView(R.id.img);
        if(item.isChecked()) {
            selectedImage = item;
            holder.setBackgroundColor(R.id.lay_item, Color.WHITE);
        }
        else
            holder.setBackgroundColor(R.id.lay_item,Color.BLACK);

        try {
            Priority priority=Priority.HIGH;

            // pos is looked up from selectedImage, so it reflects the last checked item bound or
            // set, and the load priority is chosen relative to that row.
            int pos = getItemPosition(selectedImage);
            RequestBuilder builder=Glide.with(getContext())
                    .load(item.getUrl())
                    .centerCrop();

            if(holder.getLayoutPosition()<=pos-5) {
                if (holder.getLayoutPosition() >= pos + 5)
                    priority = Priority.NORMAL;
                else
                    priority = Priority.HIGH;
            }
            else
                priority=Priority.HIGH;

            ((RequestBuilder) builder.priority(priority)).into(imgView);
        }catch (Exception e){}
    }

    /**
     * Returns the cached selection when there is one; otherwise it caches and returns the first
     * checked item in data order, or null when none is checked. setSelectedImage(null) forces a
     * fresh scan.
     */
    public ImageModel getSelectedImage() {
        if(selectedImage!=null)
            return selectedImage;

        //获取选择的图片
        for(ImageModel model:getData()){
            if(model.isChecked()){
                selectedImage=model;
                return model;
            }
        }
        return null;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setSelectedImage(ImageModel selectedImage) {
        this.selectedImage = selectedImage;
    }

    public boolean getCheckable() {
        return checkable;
    }
}
