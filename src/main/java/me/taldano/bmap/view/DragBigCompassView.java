/*
 * Supplies view_compass as the layout for the draggable base class. When onViewInflated receives
 * that layout, it keeps the big compass ImageView so getImageView can hand it out.
 */
package me.taldano.bmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import me.taldano.bmap.R;

public class DragBigCompassView extends AbastractDragFloatActionButton {

    /**
     * Null until onViewInflated has run, and getImageView returns it as is.
     */
    public ImageView image;

    public DragBigCompassView(Context context) {
        super(context);
    }

    public DragBigCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragBigCompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewInflated(View layoutView) {
        image = layoutView.findViewById(R.id.image_compass_big);
    }

    public ImageView getImageView() {
        return image;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_compass;
    }

}
