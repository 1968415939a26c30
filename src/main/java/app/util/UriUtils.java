/*
 * Resolves a Uri to a filesystem path string, or null when it cannot. On API 19 and up, document
 * URIs are dispatched by authority. Storage documents build a path from the storage root and the
 * part of the document id after the separator. Download documents with numeric ids become a
 * content URI that is looked up. Media documents map their type to the image, video or audio table
 * and are queried by id. Other URIs are handled by scheme: one scheme is queried through
 * getDataColumn, and another returns uri.getPath().
 */
package app.util;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.codec.StringDecoder;

public class UriUtils {

    @TargetApi(19)
	public static String getPath(Context context, Uri uri) {
        // The && short-circuits, so DocumentsContract is never called below KitKat even though
        // @TargetApi silences the lint check.
        boolean afterKitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (afterKitkat && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // The document id must contain the separator, since split[1] is read below.
                String[] split = docId.split(StringDecoder.decode(""));
                String type = split[0];
                if (StringDecoder.decode("").equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + StringDecoder.decode("") + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                // Only all-digit ids pass, so Long.valueOf below does not meet letters.
                if (!TextUtils.isDigitsOnly(id)) return null;
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse(StringDecoder.decode("")), Long.valueOf(id));
                return getDataColumn(context, contentUri, null, null);
            } else if (isMediaDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(StringDecoder.decode(""));

                String type = split[0];
                Uri contentUri = null;
                if (StringDecoder.decode("").equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder.decode("").equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder.decode("").equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // A media type outside the three known tables returns null without querying.
                if (contentUri == null) return null;

                String selection = StringDecoder.decode("");
                // The query matches the single id taken from the part after the separator.
                String[] selectionArgs = new String[] { split[1] };
                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if (StringDecoder.decode("").equalsIgnoreCase(uri.getScheme())) {
            if (isGooglePhotosUri(uri)) {
                // For this one authority the last path segment is returned as-is, with no query.
                return uri.getLastPathSegment();
            }
            return getDataColumn(context, uri, null, null);
        } else if (StringDecoder.decode("").equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return StringDecoder.decode("").equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return StringDecoder.decode("").equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return StringDecoder.decode("").equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return StringDecoder.decode("").equals(uri.getAuthority());
    }

    /**
     * Queries a single-column projection and returns that column from the first row. It returns
     * null when the resolver gives no cursor or no rows.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = StringDecoder.decode("");
        String[] projection = { column };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider lacks the column. The finally block
                // still closes the cursor in that case.
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
}
