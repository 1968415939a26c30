/*
 * Bitmap helpers for capturing the window, cropping, rounding corners, tinting, saving and sharing
 * images, plus hooks for map snapshots. Corners are rounded in two ways. roundCorners and
 * cropAndRound draw a rounded-rectangle mask and composite the source onto it with SRC_IN, while
 * loadRounded hands the work to Glide with CenterCrop and RoundedCorners. The save paths feed a
 * bitmap or map snapshot into loadRounded with a 500x500 CustomTarget, then pass the write to
 * TaskExecutor, which calls FileUtils.writeBitmap with the AppStorage storage path. Exceptions in
 * those chains are caught and dropped, so callers get no signal when a save does not happen.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import com.amap.api.maps.AMap;
import com.baidu.mapapi.map.BaiduMap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import app.codec.StringDecoder;

import java.io.File;
import java.io.IOException;

import me.taldano.bmap.BMapApplication;

import app.sync.AppStorage;

public class ImageUtils
{
    /**
     * A null activity returns null. The decor view's drawing cache is enabled and built, and its
     * contents are passed through Bitmap.createBitmap; null comes back when no cache could be
     * built.
     */
    public static Bitmap captureScreen(Activity activity) {
        if (activity == null) {
            return null;
        }
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache() == null ? null : Bitmap.createBitmap(view.getDrawingCache());
        if (bmp == null) return null;
        // Marks the capture as opaque and asks for it to be prepared for drawing before returning
        // it.
        bmp.setHasAlpha(false);
        bmp.prepareToDraw();
        return bmp;
    }

    /**
     * 目标图片居中裁剪
     *
     * @param produceRadius 圆角半径
     * @param destScale 裁剪比例
     */
    public static Bitmap cropAndRound(Bitmap bitmap, double destScale, int produceRadius) {
        // No null check here, unlike roundCorners: bitmap must be non-null.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rectWidth = (int) (width * destScale);
        int rectHeight = (int) (height * destScale);
        int rectSide = (int) (Math.min(width, height) * destScale);
        float scale = width / (float) height;
        // dest is rectSide divided by itself, so for any rectSide above zero it is 1 and the crop
        // below aims at a square.
        float dest = rectSide / (float) rectSide;

        // When the aspect ratio equals dest the input is returned as is, neither cropped nor
        // rounded.
        if (scale == dest) {
            return bitmap;
        }

        int xTopLeft = 0, yTopLeft = 0, newWidth = rectWidth, newHeight = rectHeight;
        // Example with destScale 1: a 400x300 bitmap has scale about 1.33, so newWidth = 300 and
        // xTopLeft = (400-300)/2 = 50, cutting the centred 300x300 square. A 300x400 bitmap takes
        // the else branch with newHeight 300 and yTopLeft 50. The side not recomputed keeps
        // rectWidth or rectHeight, which are scaled by destScale.
        if (scale > dest) {
            newWidth = (int) (height * dest);
            xTopLeft = (width - newWidth) / 2;
        } else {
            newHeight = (int) (width / dest);
            yTopLeft = (height - newHeight) / 2;
        }

        bitmap = Bitmap.createBitmap(bitmap, xTopLeft, yTopLeft, newWidth, newHeight);

        Bitmap output;
        try {
            // Tries ARGB_8888 first; on OutOfMemoryError it retries with RGB_565, which uses half
            // the memory but has no alpha channel, and returns null if that also fails.
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e2) {
                return null;
            }
        }

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = produceRadius;

        // The rounded rectangle is drawn first as the mask; SRC_IN below then keeps source pixels
        // only where the mask was drawn, so these two draws must stay in this order.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Glide loads the in-memory bitmap, centre-crops it to the target's size, rounds its corners
     * by produceRadius pixels and delivers the result asynchronously to bitmapCustomTarget. The
     * application instance is used, so the request is not tied to an activity's lifecycle.
     */
    public static void loadRounded(Bitmap bitmap, int produceRadius, CustomTarget<Bitmap> bitmapCustomTarget) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.transform(new CenterCrop(), new RoundedCorners(produceRadius));
        Glide.with(BMapApplication.getInstance()).asBitmap().load(bitmap).apply(requestOptions).into(bitmapCustomTarget);
    }

    /**
     * Same mask-then-SRC_IN technique as cropAndRound, but without cropping; the output has the
     * input's size, and a null input returns null.
     */
    public static Bitmap roundCorners(Bitmap bitmap, int produceRadius)
    {
        if (bitmap == null)
        {
            return null;
        }

        Bitmap output;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e2) {
                return null;
            }
        }

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = produceRadius;

        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    // 截屏
    public static File saveScreenshot(Activity activity) throws IOException {
        // captureScreen returns null for a null activity, so activity is only dereferenced after a
        // real capture. The bitmap is written at quality 100 into the app's external Pictures
        // directory.
        Bitmap bitmap = captureScreen(activity);
        if (bitmap != null) {
            File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            return FileUtils.writeBitmap(bitmap, 100, storageDir.getPath());
        }

        return null;
    }

    // 分享文件
    public static void shareFile(Context context, File file) {
        // The intent action, FileProvider authority, extra key, MIME type and chooser title all
        // come from StringDecoder.decode.
        Intent shareIntent = new Intent(StringDecoder.decode(""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = FileProvider.getUriForFile(
                    context,
                    StringDecoder.decode(""),
                    file);
            shareIntent.putExtra(StringDecoder.decode(""), fileUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.putExtra(StringDecoder.decode(""), Uri.fromFile(file));
        }
        shareIntent.setType(StringDecoder.decode(""));
        Intent chooserIntent = Intent.createChooser(shareIntent, StringDecoder.decode(""));
        // The chooser is started only if some activity can handle the share intent; otherwise
        // nothing happens and no error is reported.
        if (shareIntent.resolveActivity(context.getPackageManager()) != null)
        {
            context.startActivity(chooserIntent);
        }
    }

    /**
     * The SRC_IN colour filter replaces each pixel's colour with tintColor and keeps the source
     * alpha, so a shape keeps its outline but turns one colour. The output copies the input's size
     * and config.
     */
    public static Bitmap tintBitmap(Bitmap inputBitmap, int tintColor) {
        if (inputBitmap == null) {
            return null;
        }
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(),
                inputBitmap.getConfig());
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(inputBitmap, 0, 0, paint);
        return outputBitmap;
    }

    public static Drawable tintDrawable(@NonNull Drawable drawable, int tintColor) {
        // Callers should use the returned drawable: on older API levels wrap can return a separate
        // wrapper, and the tint is set on that wrapper.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, tintColor);
        return wrappedDrawable;
    }

    public static Drawable tintDrawableList(@NonNull Drawable drawable, ColorStateList colorStateList) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colorStateList);
        return wrappedDrawable;
    }

    // 圆角裁剪后保存图片
    public static void saveBlurred(Bitmap bitmap) {
        try {
            // Glide rounds the bitmap with radius 25 into a 500x500 target. Once the result is
            // ready, the rounded bitmap is written at quality 80 through TaskExecutor. Any
            // Throwable raised while setting up the request is swallowed.
            CustomTarget<Bitmap> customTarget = new CustomTarget<Bitmap>(500, 500) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    TaskExecutor.getInstance().execute(() -> {
                        saveToFile(resource);
                    });
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                // Static member of the anonymous target; an IOException from the write is dropped,
                // so a failed save is silent.
                public static void saveToFile(Bitmap resource) {
                    try {
                        FileUtils.writeBitmap(resource, 80, AppStorage.getInstance().getStorageFile().getPath()); //保存图片
                    } catch (IOException ignore) {
                    }
                }
            };

            loadRounded(bitmap, 25, customTarget);
        } catch (Throwable ignore) {
        }
    }

    // 圆角加载完成后保存原图
    public static void saveBlurredCopy(Bitmap bitmap) {
        try {
            // Same Glide chain as saveBlurred, but onResourceReady writes the captured original
            // bitmap rather than the rounded resource; the Glide load only decides when the write
            // happens.
            CustomTarget<Bitmap> customTarget = new CustomTarget<Bitmap>(500, 500) {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    TaskExecutor.getInstance().execute(() -> {
                        saveToFile(bitmap);
                    });
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                public static void saveToFile(Bitmap resource) {
                    try {
                        FileUtils.writeBitmap(resource, 80, AppStorage.getInstance().getStorageFile().getPath()); //保存图片
                    } catch (IOException ignore) {
                    }
                }
            };

            loadRounded(bitmap, 25, customTarget);
        } catch (Throwable ignore) {
        }
    }

    // 高德地图截图，圆角裁剪后保存
    public static void saveMapScreenshot(AMap aMap) {
        if (aMap == null) {
            return;
        }

        // The one-argument callback runs the same rounding-and-save chain as saveBlurred, built
        // inline.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                try {
                    CustomTarget<Bitmap> customTarget = new CustomTarget<Bitmap>(500, 500) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            TaskExecutor.getInstance().execute(() -> {
                                saveToFile(bitmap);
                            });
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }

                        public static void saveToFile(Bitmap bitmap) {
                            try {
                                FileUtils.writeBitmap(bitmap, 80, AppStorage.getInstance().getStorageFile().getPath()); //保存图片
                            } catch (IOException ignore) {
                            }
                        }
                    };

                    loadRounded(bitmap, 25, customTarget);
                } catch (Throwable ignore) {
                }
            }

            // This overload, which also carries a status, does nothing, so a screenshot delivered
            // here is not saved.
            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {

            }
        });
    }

    public static void blurBaiduSnapshot(BaiduMap baiduMap) {
        if (baiduMap == null) {
            return;
        }

        // The Baidu snapshot goes to saveBlurred, which saves the rounded version.
        baiduMap.snapshot(bitmap -> {
            saveBlurred(bitmap);
        });
    }

    public static void blurTencentSnapshot(TencentMap tencentMap) {
        if (tencentMap == null) {
            return;
        }

        // The Tencent snapshot goes to saveBlurredCopy, which saves the unrounded snapshot once
        // Glide's rounding load completes.
        tencentMap.snapshot(bitmap -> {
            saveBlurredCopy(bitmap);
        });
    }
}
