/*
 * Turns a photo file into a smaller, upright JPEG. loadCorrectedImage reads the EXIF orientation,
 * passes the file to downscaleImage, and then has rotateImageFile re-encode whatever file comes
 * back. downscaleImage either writes a smaller copy into the application cache directory or
 * returns its input unchanged. Each step logs its failures and passes the current file on, so a
 * file is always returned. getDrawableByName looks up a drawable resource by name.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.Log;

import com.miretor.wings.WingApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    public static File loadCorrectedImage(File imageUri, int maxWidth, int maxHeight) {
        int orientation = 0;
        int rotation = 0;
        try {
            // If EXIF cannot be read, orientation stays 0, which is
            // ExifInterface.ORIENTATION_UNDEFINED, so the file is later left as it is. A readable
            // file with no orientation tag gives ORIENTATION_NORMAL and is re-encoded with zero
            // rotation.
            ExifInterface exif = new ExifInterface(imageUri.getAbsolutePath());
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            rotation = exifOrientationToDegrees(orientation);
        } catch (IOException e) {
            e.printStackTrace();
        }
        File imageDown = downscaleImage(imageUri, maxWidth, maxHeight);
        // The rotation is applied to whichever file downscaleImage returned. When no downscale
        // happened, that is the input file itself, and it gets overwritten.
        return rotateImageFile(imageDown, orientation, rotation);
    }

    public static Drawable getDrawableByName(String name) {

        Context applicationCtx = WingApplication.getApplicationCtx();

        int resourceId = applicationCtx.getResources().
                getIdentifier(name, "drawable", applicationCtx.getPackageName());

        // getIdentifier returns 0 when no drawable has that name, so an unknown name yields null.
        if (resourceId == 0) {
            Log.i("Wing", "Resource name" + name);
            return null;
        } else {
            return applicationCtx.getResources().getDrawable(resourceId);
        }
    }


    public static File downscaleImage(File file, int dstWidth, int dstHeight) {
        Bitmap bitmap;
        try {
            InputStream inputStream = new FileInputStream(file);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // Original dimensions
            int width = options.outWidth;
            int height = options.outHeight;

            options = new BitmapFactory.Options();
            // Uses the larger whole-number ratio: 4000x3000 against 1024x1024 gives max(3, 2) = 3.
            // BitmapFactory rounds this down to a power of two, 2, and decodes at 2000x1500.
            options.inSampleSize = Math.max(width / dstWidth, height / dstHeight);

            // When both ratios are below 2, for example 1500x1000 against 1024x1024, the original
            // file is returned unscaled even though it is larger than the target.
            if (options.inSampleSize < 2) {
                return file;
            }

            inputStream = new FileInputStream(file);
            Bitmap b = BitmapFactory.decodeStream(inputStream, null,
                    options);
            inputStream.close();

            // CENTER fit picks one aspect-keeping scale. For 2000x1500 into 1024x1024 it is
            // min(0.512, 0.683) = 0.512, so values[0] (x scale) and values[4] (y scale) produce
            // 1024x768.
            Matrix m = new Matrix();
            m.setRectToRect(new RectF(0, 0, b.getWidth(), b.getHeight()),
                    new RectF(0, 0, dstWidth, dstHeight), Matrix.ScaleToFit.CENTER);
            float[] values = new float[9];
            m.getValues(values);

            // resize bitmap
            bitmap =
                    Bitmap.createScaledBitmap(b,
                            (int) (b.getWidth() * values[0]),
                            (int) (b.getHeight() * values[4]),
                            true);
        } catch (IOException e) {
            Log.e("Wing", e.getMessage(), e);
            return file;
        }

        try {
            File cacheDir = WingApplication.getApplication().getCacheDir();
            // The temp file keeps the input's base name. A name with no dot makes substring throw,
            // and the catch below then returns the original file.
            File newFile = File.createTempFile(file.getName().substring(0,
                    file.getName().lastIndexOf(".")), ".jpeg", cacheDir);
            FileOutputStream fout = new FileOutputStream(newFile, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
            fout.flush();
            fout.close();
            return newFile;
        } catch (Exception e) {
            Log.e("Wing", e.getMessage(), e);
        }

        return file;
    }

    private static File rotateImageFile(File file, int orientation, int rotation) {
        if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                Matrix m = new Matrix();
                m.preRotate(rotation);

                Bitmap bToSave = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                bToSave.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * Only the three plain rotation values map to degrees; mirrored, transposed and any other
     * values give 0.
     */
    private static int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
}
