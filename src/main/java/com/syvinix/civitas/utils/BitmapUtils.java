/*
 * Helpers for images. They read a content URI into bytes and decode it smaller and with less
 * memory. They also save a bitmap as a JPEG under the public Pictures directory, encode PNG bytes
 * and read a picture's EXIF rotation. decodeUri reads all bytes first, then decodes them from
 * memory through decodeBytes and decodeStream. decodeStream wraps its input in
 * SkippingInputStream. Read failures return null, while save and EXIF failures are printed and the
 * default result is returned.
 */
package com.syvinix.civitas.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.syvinix.civitas.Constants;

public class BitmapUtils {

    public static Bitmap decodeUri(Context context, Uri uri) {
        byte[] bytes = readUriBytes(context, uri);
        // A URI that cannot be read gives no bitmap.
        if (bytes == null) return null;
        // A sample size of 4 shrinks each side to a quarter. A 4000x3000 image decodes to about
        // 1000x750, roughly one sixteenth of the pixels.
        return decodeBytes(bytes, 4);
    }

    public static Bitmap decodeStream(InputStream stream, int scaleFactor) {
        // A 16 KB scratch buffer lent to the decoder for this call only.
        byte[] tempStorage = new byte[16384];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // No density scaling is applied, so the size depends only on the sample size.
        options.inScaled = false;
        options.inPurgeable = true;
        // The decoder uses powers of two, so a factor of 3 acts like 2.
        options.inSampleSize = scaleFactor;
        options.inTempStorage = tempStorage;
        // The wrapper makes skip requests from the decoder advance fully, unless the data ends
        // first.
        stream = new SkippingInputStream(stream);
        return BitmapFactory.decodeStream(stream, null, options);
    }

    public static Bitmap decodeBytes(byte[] bytes, int scaleFactor) {
        InputStream stream = new ByteArrayInputStream(bytes);
        return decodeStream(stream, scaleFactor);
    }

    public static File saveBitmap(Context context, Bitmap bitmap, int suffix) {
        File pictureFile = null;
        //output dir
        File path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // A folder named after the app package inside Pictures. mkdir creates only this last
        // folder.
        File storageDir = new File(path, context.getPackageName());
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        // With suffix 3 the name is DEFAULT_FILE_IMG_NAME + "_3" + DEFAULT_FILE_IMG_EXT. The same
        // suffix replaces the earlier file, which is deleted first.
        String filename = Constants.DEFAULT_FILE_IMG_NAME + "_" + suffix + Constants.DEFAULT_FILE_IMG_EXT;
        pictureFile = new File(storageDir, filename);
        if (pictureFile.exists()) pictureFile.delete();
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // The JPEG is written at quality 40 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
            fos.flush();
            fos.close();
        } catch (Exception error) {
            // The File is returned even after a failure, so it may not exist or may be incomplete.
            error.printStackTrace();
        }
        return pictureFile;
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bout);
        return bout.toByteArray();
    }

    /**
     * Reads in 1 KB chunks until end of stream and does not close the stream. An IOException gives
     * null.
     */
    public static byte[] readAllBytes(InputStream in) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                bout.write(buffer, 0, len);
            }
            return bout.toByteArray();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the URI cannot be opened or read. The stream is closed.
     */
    public static byte[] readUriBytes(Context context, Uri uri) {
        // openInputStream reports a missing or unreadable URI as an IOException, which becomes
        // null below.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return readAllBytes(in);
        } catch (IOException ioe) {
            return null;
        }
    }

    /**
     * InputStream.skip may return 0 before the end of the data. This subclass then reads a single
     * byte to make progress, and it stops only at real end of stream.
     */
    public static class SkippingInputStream extends FilterInputStream {
        public SkippingInputStream(InputStream in) {
            super(in);
        }

        public long skip(long len) throws IOException {
            long skipped = 0L;

            long skip;
            // With len 100, if the inner skip returns 60 and then 0, one byte is read, making
            // skipped 61. The next skip asks for 39, and so on until 100 or the end.
            for (; skipped < len; skipped += skip) {
                skip = this.in.skip(len - skipped);
                if (skip == 0L) {
                    int val = this.read();
                    if (val < 0) {
                        break;
                    }

                    skip = 1L;
                }
            }

            return skipped;
        }
    }

    /**
     * Returns 90, 180 or 270 for the matching EXIF tags. Returns 0 for normal, flipped or untagged
     * images and for any failure.
     */
    public static int getExifRotation(Context context, Uri uri) {
        int rotationAngle = 0;
        try {
            context.getContentResolver().notifyChange(uri, null);
            // ExifInterface here needs a real file path, so the content URI is first resolved to
            // one.
            String path = getFilePath(context, uri);
            File imageFile = new File(path);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        return rotationAngle;

    }

    private static String getFilePath(Context context, Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        // A null cursor means the provider cannot be queried, so the URI's own path is used, as
        // for file URIs.
        if (cursor == null) return contentUri.getPath();
        try {
            cursor.moveToFirst();
            // An empty cursor or a missing DATA column makes this call throw. getExifRotation
            // catches that and returns 0. The cursor is closed either way.
            return cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        } finally {
            cursor.close();
        }
    }

}
