/*
 * Loads a page of geotagged images from the device media store and turns it into a list with date
 * headers. loadImages runs queryImages on a background thread through TaskExecutor, then hands the
 * result to the listener on the main thread via notifyResult. queryImages fills missing
 * coordinates from EXIF, and on older releases the capture time too, and drops images without a
 * location. It then inserts a title entry whenever the formatted date changes. The query type is
 * compared with AppState.getQueryType() at several points, so a superseded query returns null or
 * stops early.
 */
package app.sync;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import app.literals.AppState;
import app.navigation.ImageListListener;
import app.codec.StringDecoder;
import app.util.DateUtils;
import app.util.StringUtils;
import app.util.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.model.ImageModel;

public class ImageQuery {
    private void queryAsync(int type, Context context, int page, int limit, ImageModel lastImageModel, ImageListListener listener) {
        List<ImageModel> imageModels = queryImages(type, context, page, limit, lastImageModel);
        TaskExecutor.getInstance().runOnMain(() -> notifyResult(listener, type, page, imageModels));
    }

    /**
     * Returns null when the type is stale or the cursor is null or has no rows, so the listener
     * can receive null as well as an empty list.
     */
    public List<ImageModel> queryImages(int type, Context context, int page, int limit, ImageModel lastImageModel) {
        if (type != AppState.getQueryType()) {
            return null;
        }

        String[] projection = {
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? StringDecoder.decode("") : StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        };
        Cursor cursor;
        // From API 30, paging and sorting go in a query Bundle. The integer arguments are
        // page*limit and limit, so page 2 with limit 20 gives 40 and 20. API 29 takes the else
        // branch, although the projection above already switches its third column at API 29.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            String orderBy = StringDecoder.decode("");

            Bundle queryArgs = new Bundle();
            queryArgs.putInt(StringDecoder.decode(""), page * limit);
            queryArgs.putInt(StringDecoder.decode(""), limit);
            queryArgs.putStringArray(StringDecoder.decode(""), new String[]{
                    StringDecoder.decode("")
            });
            queryArgs.putInt(StringDecoder.decode(""), ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
            queryArgs.putString(StringDecoder.decode(""), orderBy);

            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    queryArgs,
                    null
            );
        } else {
            // Older releases carry the paging inside the sort string, which appends limit and then
            // limit*page to decoded pieces. Page 2 with limit 20 appends 20 and then 40.
            String orderBy = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? StringDecoder.decode("") + limit + StringDecoder.decode("") + limit * page
                    : StringDecoder.decode("") + limit + StringDecoder.decode("") + limit * page;
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    StringDecoder.decode(""),
                    null,
                    orderBy
            );
        }


        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (type != AppState.getQueryType()) {
                    cursor.close();
                    return null;
                }
                List<ImageModel> imageModels = new ArrayList<>();
                do {
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode("")));
                    String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode("")));
                    // Coordinates are read as floats and widened to double. A value of exactly 0
                    // on either axis counts as missing.
                    double latitude = cursor.getFloat(cursor.getColumnIndexOrThrow(StringDecoder.decode("")));
                    double longitude = cursor.getFloat(cursor.getColumnIndexOrThrow(StringDecoder.decode("")));

                    // 检查经纬度是否有效（为0时从EXIF读取）
                    if (latitude == 0 || longitude == 0) {
                        double[] latLons = getExifLatLong(imagePath);
                        if (latLons != null && latLons.length >= 2) {
                            latitude = latLons[0];
                            longitude = latLons[1];
                        }
                    }

                    if (latitude == 0 || longitude == 0) {
                        // In a do-while loop, continue jumps to the loop condition, so the cursor
                        // still moves past a row without a location.
                        continue;
                    }
                    long dateTime;
                    // From API 29 the capture time comes from a column. Earlier releases read it
                    // from EXIF, which yields 0 when it is absent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(StringDecoder.decode("")));
                    } else {
                        dateTime = getExifTime(imagePath);
                    }
                    imageModels.add(new ImageModel(name, imagePath, latitude, longitude, dateTime));
                } while (cursor.moveToNext() && type == AppState.getQueryType());
                cursor.close();
                String titleFormat = StringDecoder.decode("");
                String lastTitle = null;

                // Seeding lastTitle from the previous page's last image keeps a page that
                // continues the same date from repeating its header. If that image and the first
                // new one format to the same title, no header goes before the new one.
                if (lastImageModel != null) {
                    lastTitle = DateUtils.formatTime(lastImageModel.getDateTaken(), titleFormat);
                }

                List<ImageModel> items = new ArrayList<>();
                if (!imageModels.isEmpty() && type == AppState.getQueryType()) {
                    for (ImageModel imageModel : imageModels) {
                        String title = DateUtils.formatTime(imageModel.getDateTaken(), titleFormat);
                        if (title != null && !title.equals(lastTitle)) {
                            // A header is an ImageModel with only a name: its path is null and its
                            // coordinates and time are zero.
                            items.add(new ImageModel(title, null, 0, 0, 0));
                            lastTitle = title;
                        }
                        items.add(imageModel);
                        if (type != AppState.getQueryType()) {
                            return null;
                        }
                    }
                }
                return items;
            } else {
                cursor.close();
            }
        }
        return null;
    }

    @SuppressLint("RestrictedApi")
    public final long getExifTime(String imagePath) {
        if (!StringUtils.isNullOrEmpty(imagePath)) {
            try {
                File file = new File(imagePath);
                if (file.exists() && file.canRead()) {
                    ExifInterface exifInterface = new ExifInterface(file);
                    return exifInterface.getDateTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Returns the latitude and longitude pair from EXIF. It returns null when the path is empty,
     * the file is missing or unreadable, the file has no location, or reading fails.
     */
    public double[] getExifLatLong(String imagePath) {
        if (!StringUtils.isNullOrEmpty(imagePath)) {
            try {
                File file = new File(imagePath);
                if (file.exists() && file.canRead()) {
                    ExifInterface exifInterface = new ExifInterface(file);
                    return exifInterface.getLatLong();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void notifyResult(ImageListListener listener, int type, int page, List<ImageModel> items) {
        listener.onImagesLoaded(type, page, items);
    }

    public void loadImages(int type, Context context, int page, int limit, ImageModel lastImageModel, ImageListListener listener) {
        if (listener == null) {
            return;
        }
        TaskExecutor.getInstance().runInBackground(() -> queryAsync(type, context, page, limit, lastImageModel, listener));
    }
}
