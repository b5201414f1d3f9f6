/*
 * Builds small JSONObjects describing a local file for upload: its size in KiB, a type constant
 * and a format, plus a duration for video. Each method reads the File at the Uri's path and
 * returns an empty object when that file doesn't exist. Any exception is printed and swallowed,
 * and the method returns whatever keys were already put. None of the methods uses its Context
 * argument.
 */
package com.lannoria.fecore.function.dnsUpload;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public class MediaFileMetaDataUtils {

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_PICTURE = "picture";
    public static final String TYPE_VIDEO = "video";

    public static JSONObject getImageMetaData(Context context, Uri uri) {
        JSONObject jsonObject = new JSONObject();
        try {
            File file = new File(uri.getPath());
            if (file.exists()) {
                // Integer division, so 1500 bytes gives 1 and any file under 1024 bytes gives 0.
                jsonObject.put("length", file.length() / 1024);
                String[] fileNames = file.getName().split("\\.");
                jsonObject.put("type", TYPE_PICTURE);
                // The format is the text after the last dot, so "a.b.jpg" gives "jpg". A name with
                // no dot yields the whole name.
                jsonObject.put("format", fileNames[fileNames.length - 1]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject getVideoMetaData(Context context, Uri uri) {
        JSONObject jsonObject = new JSONObject();
        try {
            File file = new File(uri.getPath());
            if (file.exists()) {
                // The stream supplies the file descriptor to the retriever. The nested finally
                // releases the retriever and then closes the stream, even if release throws.
                FileInputStream inputStream = new FileInputStream(file.getAbsolutePath());
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(inputStream.getFD());
                    jsonObject.put("length", file.length() / 1024);
                    // Duration metadata is in milliseconds, so 65432 becomes 65 seconds.
                    jsonObject.put("duration", Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
                    // The format is the MIME type's last segment, so "video/mp4" gives "mp4".
                    String[] type = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE).split("/");
                    jsonObject.put("format", type[type.length - 1]);
                    jsonObject.put("type", TYPE_VIDEO);
                } finally {
                    try {
                        retriever.release();
                    } finally {
                        inputStream.close();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject getTextMetaData(Context context, Uri uri) {
        JSONObject jsonObject = new JSONObject();
        try {
            File file = new File(uri.getPath());
            if (file.exists()) {
                // Size in KiB and format from the last dot, as in getImageMetaData.
                jsonObject.put("length", file.length() / 1024);
                String[] type = file.getName().split("\\.");
                jsonObject.put("format", type[type.length - 1]);
                jsonObject.put("type", TYPE_TEXT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }
}
