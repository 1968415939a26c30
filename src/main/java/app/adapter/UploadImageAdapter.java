/*
 * Shows picked image Uris, each with a delete button and an add button, and reports add or delete
 * taps by index to the registered ImageListener. The add button appears only on the last row and
 * never at index 3. The adapter does not change its own list, so the listener must add or remove
 * Uris and refresh.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;

/**
 * 图片上传适配器
 */
public class UploadImageAdapter extends BreezeRecyclerAdapter2<Uri> {

    public ImageListener listener;

    public UploadImageAdapter(Context context, List<Uri> list) {
        super(context, R.layout.item_upload_image, list);
    }

    @Override
    public void convert(BreezeViewHolder holder, Uri s) {
        if (s == null)
            return;

        FrameLayout viewImageLayout = holder.getView(R.id.lay_image);
        ImageView viewImage = holder.getView(R.id.image);
        ImageView viewImageDelete = holder.getView(R.id.image_delete);
        ImageView viewImageAdd = holder.getView(R.id.image_add);

        // A Uri whose text is empty hides the image area but keeps the row, so its add button can
        // still show.
        if (s != null && !StringUtils.isNullOrEmpty(s.toString())) {
            viewImageLayout.setVisibility(View.VISIBLE);
            //使用Glide加载图片
            Glide.with(getContext())
                    .load(s)
                    .into(viewImage);
        } else viewImageLayout.setVisibility(View.GONE);

        //获取显示位置
        int indexOfPosition = holder.getLayoutPosition() - getHeaderLayoutCount();
        // Compared with getItemCount() - 1 to decide whether this is the last row.
        if (indexOfPosition == getItemCount() - 1)
            viewImageAdd.setVisibility(View.VISIBLE);
        else
            viewImageAdd.setVisibility(View.GONE);
        // Index 3 never shows the add button, even when it is the last row, so a fourth entry
        // hides it.
        if (indexOfPosition == 3)
            viewImageAdd.setVisibility(View.GONE);

        //选择图片
        viewImageAdd.setOnClickListener(v -> onAddImage(indexOfPosition, v));
        // Both handlers pass the index captured at bind time, so the list should be rebound after
        // any change before the next tap.
        viewImageDelete.setOnClickListener(v -> onDeleteImage(indexOfPosition, v));
    }

    private void onAddImage(int position, View v) {
        if (listener != null)
            listener.onImageAdd(position);
    }

    private void onDeleteImage(int position, View v) {
        if (listener != null)
            listener.onImageDelete(position);
    }

    public interface ImageListener {
        void onImageAdd(int position);

        void onImageDelete(int position);
    }

    public void setOnSelectImageOnClickListener(ImageListener listener) {
        this.listener = listener;
    }

}
