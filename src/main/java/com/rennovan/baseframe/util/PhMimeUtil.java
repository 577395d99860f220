package com.rennovan.baseframe.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;

public class PhMimeUtil {

    /**
     * mediaType is the MediaStore media type of the file, or -1 when MediaStore does not hold it;
     * contentUri is set only then.
     */
    public static class MimeInfo {
        public String strMimeType;
        public int mediaType = -1;
        public Uri fileUri;
        public Uri contentUri;
    }

    /**
     * The MIME type comes from the extension; null for an unknown type.
     */
    public static MimeInfo getMimeInfo(Context context, String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        if (mimeType == null) {
            return null;
        }

        MimeInfo info = new MimeInfo();
        info.strMimeType = mimeType;
        info.fileUri = Uri.fromFile(new File(path));

        Uri filesUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = context.getContentResolver().query(filesUri,
                new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE},
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info.contentUri = ContentUris.withAppendedId(filesUri, cursor.getLong(0));
                info.mediaType = cursor.getInt(1);
            }
            cursor.close();
        }

        return info;
    }
}
