package me.taldano.bmap.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.navigation.MessageResultListener;

/**
 * 照片标记
 * <p>
 * The marker of a photo on the photo map: a white-framed square thumbnail. The photo is loaded (at the
 * marker's size) before the listener is told, so that the map can draw the marker from this view.
 */
public class ImagePoiView extends FrameLayout {
    public static final int SIZE_DP = 56;
    public static final int FRAME_DP = 3;

    public final ImageView imageView;
    public final int size;

    public ImagePoiView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        size = Math.round(SIZE_DP * density);
        int frame = Math.round(FRAME_DP * density);
        setBackgroundColor(Color.WHITE);
        setPadding(frame, frame, frame, frame);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layoutToSize();
    }

    /** Loads the photo at {@code url} (a file path or address), then tells the listener whether it came. */
    public void load(String url, MessageResultListener listener) {
        Glide.with(getContext().getApplicationContext())
                .asBitmap()
                .load(url)
                .centerCrop()
                .override(size, size)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                        layoutToSize();
                        if (listener != null) {
                            listener.onResult(true);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (listener != null) {
                            listener.onMessage(url);
                            listener.onResult(false);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    public void loadImage(String url, MessageResultListener listener) {
        load(url, listener);
    }

    /** Measures and lays the view out at the marker size, so it can be drawn without being on screen. */
    public final void layoutToSize() {
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        measure(spec, spec);
        layout(0, 0, size, size);
    }
}
