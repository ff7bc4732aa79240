package com.miretor.wings.utility;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.miretor.wings.WingApplication;

import java.net.URISyntaxException;

/**
 * Helpful class for getting absolute file path
 */
public class FileUtils {
  /**
   * Get a file path from a Uri. This will get the the path for Storage Access
   * Framework Documents, as well as the _data field for the MediaStore and
   * other file-based ContentProviders.
   *
   * @param uri The Uri to query.
   */
  public static String getPathFromUri(final Uri uri) throws URISyntaxException {

    // The URI is rewritten for download and media documents so that the content query below runs
    // against the resolved URI.
    Uri mUri = uri;
    String selection = null;
    String[] selectionArgs = null;

    // DocumentProvider
    if (DocumentsContract.isDocumentUri(WingApplication.getApplicationCtx(), mUri)) {
      // ExternalStorageProvider
      if (isExternalStorageDocument(mUri)) {
        final String docId = DocumentsContract.getDocumentId(mUri);
        // External storage ids look like "volume:path", and only the part after the colon is kept.
        // For example, "primary:Download/a.pdf" becomes the external storage directory plus
        // "/Download/a.pdf", whatever the volume.
        final String[] split = docId.split(":");
        return Environment.getExternalStorageDirectory() + "/" + split[1];
      }
      // DownloadsProvider
      else if (isDownloadsDocument(mUri)) {

        // The download document id is parsed as a long, so a non-numeric id throws
        // NumberFormatException here.
        final String id = DocumentsContract.getDocumentId(mUri);
        mUri = ContentUris.withAppendedId(
            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

      }
      // MediaProvider
      else if (isMediaDocument(mUri)) {
        final String docId = DocumentsContract.getDocumentId(mUri);
        // Media ids look like "type:rowid", and the row id becomes the _id selection. Types other
        // than image, video and audio keep the document URI with that selection.
        final String[] split = docId.split(":");
        final String type = split[0];

        if ("image".equals(type)) {
          mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if ("video".equals(type)) {
          mUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if ("audio".equals(type)) {
          mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }

        selection = "_id=?";
        selectionArgs = new String[]{
            split[1]
        };
      }
    }
    // Content URIs are queried for the _data column. Any exception, a null cursor or an empty
    // result ends in null.
    if ("content".equalsIgnoreCase(mUri.getScheme())) {

      String[] projection = {
          MediaStore.Images.Media.DATA
      };
      Cursor cursor = null;
      try {
        cursor = WingApplication.getApplicationCtx().getContentResolver()
            .query(mUri, projection, selection, selectionArgs, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        if (cursor.moveToFirst()) {
          return cursor.getString(column_index);
        }
      } catch (Exception ignored) {

      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    } else if ("file".equalsIgnoreCase(mUri.getScheme())) {
      // File URIs already carry the path.
      return mUri.getPath();
    }
    // Null when no path could be resolved.
    return null;
  }

  private FileUtils() {
  } // static helpers only, not instantiable

  /**
   * @param mUri The Uri to check.
   * @return Whether the Uri authority is Downloads.
   */
  public static boolean isDownloadsDocument(Uri mUri) {
    return "com.android.providers.downloads.documents".equals(mUri.getAuthority());
  }

  /**
   * @param mUri The Uri to check.
   * @return Whether the Uri authority is MediaProvider.
   */
  public static boolean isMediaDocument(Uri mUri) {
    return "com.android.providers.media.documents".equals(mUri.getAuthority());
  }

  /**
   * @param mUri The Uri to check.
   * @return Whether the Uri authority is ExternalStorageProvider.
   */
  public static boolean isExternalStorageDocument(Uri mUri) {
    return "com.android.externalstorage.documents".equals(mUri.getAuthority());
  }
}
