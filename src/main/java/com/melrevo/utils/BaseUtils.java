/*
 * Static helpers that read streams and files, build MD5 hex digests, parse integers, XML tags and
 * query strings, take file names from URLs, and decode bytes. decode XORs its input against a
 * repeating key and then hands the result to win, which turns pairs of hex-digit characters into
 * bytes. Most methods catch their own exceptions, print the stack trace and return null, an empty
 * string, 0 or partial data. fileToBytes passes its exceptions on to the caller.
 */
package com.melrevo.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BaseUtils {
    public static final String DB2_KEY = "HLGFFIf HIOei";
    public static String convertStreamToString(InputStream is) {

        // readLine drops line terminators and they are not added back, so "a\nb" comes out as
        // "ab". The reader uses the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        StringBuilder sb = new StringBuilder();

        String line = null;

        try {

            while ((line = reader.readLine()) != null) {

                sb.append(line);

            }

        } catch (IOException e) {

            e.printStackTrace();

        } finally {

            try {

                is.close();

                reader.close();

            } catch (IOException e) {

                e.printStackTrace();

            }

        }

        return sb.toString();

    }

    public static String md5Str(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                // Null or empty input returns null without hashing.
                return md5Bytes(str.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String md5Bytes(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] byteArray = messageDigest.digest();
            StringBuffer md5StrBuff = new StringBuffer();
            for (byte aByteArray : byteArray) {
                // Each byte becomes two hex digits, high nibble first, so 0x0A gives "0a" and an
                // MD5 result is always 32 characters.
                md5StrBuff.append(Integer.toHexString((aByteArray & 0xF0) >>> 4));
                md5StrBuff.append(Integer.toHexString(aByteArray & 0x0F));
            }
            return md5StrBuff.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String md5File2(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        byte[] md5Bytes;
        // The file is read in 64 KB chunks, so large files are hashed without being loaded whole.
        byte[] buffer= new byte[1024 * 64];
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            InputStream fis = new BufferedInputStream(new FileInputStream(file));
            int numRead = 0;
            while ((numRead = fis.read(buffer,0,1024 * 64)) != -1){
                digest.update(buffer, 0, numRead);
            }
            fis.close();
            md5Bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : md5Bytes) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1: byte
                // 0x0A gives 0x10A, then "10a", then "0a".
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Deprecated
    public static String md5File(File file){
        byte[] byteArray1 = new byte[1024];
        int n;
        String md5Str;
        InputStream fis;
        try {
            fis = new FileInputStream(file);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            while ((n = fis.read(byteArray1))>0){
                messageDigest.update(byteArray1,0, n);
            }
            fis.close();
            StringBuffer md5StrBuff = new StringBuffer();
            byte[] byteArray = messageDigest.digest();
            for (byte aByteArray : byteArray) {
                md5StrBuff.append(Integer.toHexString((aByteArray & 0xF0) >>> 4));
                md5StrBuff.append(Integer.toHexString(aByteArray & 0x0F));
            }
            md5Str = md5StrBuff.toString().toLowerCase();
        }
        catch (Exception e){
            e.printStackTrace();
            md5Str = null;
        }
        return md5Str;
    }

    /**
     * Null, empty or non-numeric input yields 0, so "12" gives 12 and "abc" gives 0.
     */
    public static int parseInt(String src){
        int ret = 0;
        if(!TextUtils.isEmpty(src)){
            try{
                ret = Integer.parseInt(src);
            }
            catch(NumberFormatException e){
                ret = 0;
            }

        }
        return ret;
    }

    /**
     * Visits every start tag and keeps the text of the last element named xmlTag, so
     * "<a>1</a><a>2</a>" with tag "a" gives "2". Empty input or no match returns "". A parse error
     * returns whatever was found before it.
     */
    public static String parseXmlByTag(String xmlStr, String xmlTag) {
        String ret = "";

        if (TextUtils.isEmpty(xmlStr)){
            return ret;
        }
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            byte[] bt = xmlStr.getBytes();
            InputStream stream = new ByteArrayInputStream(bt);
            parser.setInput(stream, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG){
                    if (xmlTag.equals(parser.getName())){
                        ret = parser.nextText();
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getFileNameFromUrl(String url) {
        int index = url.lastIndexOf('?');
        String filename = null;
        try {
            if (index > 1) {
                filename = url.substring(url.lastIndexOf('/', index) + 1, index);
            } else {
                filename = url.substring(url.lastIndexOf('/') + 1);
            }
            filename = URLDecoder.decode(filename, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * Adds 32 to each value before casting to char, so 33 becomes 'A' (65).
     */
    public static String int2Str(int[] dataIn) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dataIn.length; i++) {
            sb.append((char)((dataIn[i]) + 32));
        }
        return sb.toString();
    }

    public static byte[] win(byte[] bytes_arr){
        // Reads the input as ASCII hex pairs, so the output is half as long and an odd trailing
        // byte is ignored; e.g. the characters "4a" give 0x4A. A non-hex character makes
        // Integer.decode throw NumberFormatException, which is not caught here.
        byte[] bytes_out = new byte[bytes_arr.length/2];
        for (int i = 0; i < bytes_out.length; i++) {
            String str = "0x" + (char) bytes_arr[i * 2] + (char) bytes_arr[i * 2  + 1];
            bytes_out[i] = (byte)((Integer.decode(str)) & 0xFF);
        }
        return bytes_out;
    }

    /**
     * XORs bytes_in in place, so the caller's array changes. MAGIC restarts from its first byte
     * after its last one. The XORed bytes must be hex-digit characters for win to convert them.
     */
    public static byte[] decode(byte[] bytes_in, byte[] MAGIC) {
        int index = 0;
        for (int i = 0; i < bytes_in.length; i++) {
            bytes_in[i] = (byte) (bytes_in[i] ^ MAGIC[index++]);
            if (index == MAGIC.length) {
                index = 0;
            }
        }
        return win(bytes_in);
    }

    /**
     * Returns a len-byte array read after skipping pos bytes. The counts returned by skip and read
     * are not used, so bytes the file does not supply stay zero. If the file cannot be opened, the
     * result is null.
     */
    public static byte[] readFile(String path, int pos, int len){
        byte[] bt = null;
        try {
            InputStream instream = new FileInputStream(path);
            try{
                bt = new byte[len];
                instream.skip(pos);
                instream.read(bt);
            }
            finally{
                instream.close();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return bt;
    }

    /**
     * Returns null when url is empty or has no '?'. Each pair is split on '=', so "a=1&b" gives
     * {"a":"1","b":""}, while "c=x=y" keeps only "x". Values are not URL-decoded.
     */
    public static JSONObject parseHttpParams(String url){
        JSONObject params = null;
        if(!TextUtils.isEmpty(url)){
            int paramsIndex = url.indexOf("?");
            if(paramsIndex > -1){
                params = new JSONObject();
                String paramStr = url.substring(paramsIndex + 1);
                String []vls = paramStr.split("&");
                for(int i = 0; i < vls.length; i++){
                    String []_vls = vls[i].split("=");
                    try {
                        params.putOpt(_vls[0], _vls.length > 1 ? _vls[1] : "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return params;
    }

    /**
     * Copies the whole file into memory in 1 KB reads.
     */
    public static byte[] fileToBytes(File screenShotFile) throws Exception {

        FileInputStream fin;

        ByteArrayOutputStream arrOutputStream;

        fin = new FileInputStream(screenShotFile);

        arrOutputStream = new ByteArrayOutputStream();

        byte[] imageBuf = new byte[1024];

        int num = -1;

        while ((num = fin.read(imageBuf)) != -1) {

            arrOutputStream.write(imageBuf, 0, num);

        }

        fin.close();

        return arrOutputStream.toByteArray();

    }
}
