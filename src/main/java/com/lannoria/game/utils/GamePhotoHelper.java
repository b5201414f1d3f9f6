/*
 * Runs the avatar flow: it gets an image from the camera or gallery after a permission check,
 * crops it to a 200x200 square in a fixed external-cache file, and uploads it. The steps are split
 * across activity results, so the host activity must forward onActivityResult here. A capture or
 * pick result starts the crop, and the crop result writes the file and reports its path. URIs and
 * the crop file are kept in static fields, so a second flow started part-way overwrites the first
 * one's state.
 */
package com.lannoria.game.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lannoria.www.gamecore.R;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.permission.PermissionManager;
import com.lannoria.www.permission.impl.CameraPermissionImpl;
import com.lannoria.www.permission.impl.PhotePickPermissionImpl;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.service.RequestUtils;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.www.zgsdk.view.ZGProgressDialog;
import com.melrevo.log.ZGLog;
import com.melrevo.security.Base64Utils;
import com.melrevo.utils.BaseUtils;
import com.melrevo.utils.GZIPUtils;
import com.melrevo.utils.PhotoUtils;
import com.melrevo.widget.XToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class GamePhotoHelper {


    /**
     * Created on first use and then reused, so it stays in the external cache directory of the
     * first Context passed in.
     */
    private static File cropFile;
    public static String mGameDir;
    /**
     * Set by getImageCapture and read when the capture result arrives.
     */
    public static Uri mCurrentImageUri;
    /**
     * Crop output URI, set when a crop starts and read when the crop result arrives.
     */
    public static Uri mCurrentCropUri;

    public static final String FILE_NAME_CAPTURE = "avatar_capture.jpg";
    public static final String FILE_NAME_CROP = "avatar_crop.jpg";

    private static final String TAG = "GamePhotoHelper";

    public static final int REQUEST_IMAGE_CAPTURE = 0x9007;
    public static final int REQUEST_IMAGE_CROP = 0x9008;
    public static final int REQUEST_IMAGE_PICK = 0x9009;
    public static boolean uploadImg = false;


    /**
     * 跳转到拍照获取图片
     */
    public static void getImageCaptureWithPerm(final Context context) {

        // The context must be an Activity. Only code 1 continues; any other code shows a toast and
        // stops.
        PermissionManager.getInstance().checkAndRequestPermission((Activity) context, new CameraPermissionImpl(), (code, permissions) -> {
            if (code != 1) {
                XToast.showToast(context, context.getString(R.string.game_string_camera_tip));
            } else {
                //权限通过执行后续步骤
                getImageCapture(context);
            }
        });
    }

    /**
     * 跳转到相册选择图片
     */
    public static void gotoImagePickWithPerm(final Context context) {

        PermissionManager.getInstance().checkAndRequestPermission((Activity) context, new PhotePickPermissionImpl(), (code, permissions) -> {
            if (code != 1) {
                XToast.showToast(context, context.getString(R.string.game_string_photo_tip));
            } else {
                //权限通过执行后续步骤
                gotoImagePick(context);
            }
        });
    }

    public static void getImageCapture(Context activity) {
        File imageFile = new File(activity.getCacheDir(), FILE_NAME_CAPTURE);
        // The returned URI is kept so the capture result can crop it, because that case does not
        // read the result Intent.
        mCurrentImageUri = PhotoUtils.takePicture((Activity) activity, imageFile, REQUEST_IMAGE_CAPTURE);
    }

    public static void gotoImagePick(Context activity) {
        PhotoUtils.openGallery((Activity) activity, REQUEST_IMAGE_PICK);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ICommonCallback<String> callBack) {

        ZGLog.d(TAG, "onActivityResult:" + Arrays.asList(requestCode, resultCode, data));

        // Any non-OK result reports -1, even for a request code not listed below. An OK result
        // with any other code does nothing.
        if (resultCode != Activity.RESULT_OK) {
            callBack.onFinished(-1, requestCode + " result code error:" + resultCode);
            return;
        }

        // Resolved before the switch because all three cases use the same target file.
        File file = getCropFile(activity);

        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE:
                // Starts a 1:1 crop with 200x200 output under REQUEST_IMAGE_CROP, so the next
                // result lands in the case below.
                mCurrentCropUri = PhotoUtils.cropImageUri(activity, mCurrentImageUri, file, 1, 1, 200, 200, REQUEST_IMAGE_CROP);
                break;
            case REQUEST_IMAGE_CROP:
                try {
                    // Decodes the cropped image and rewrites the crop file; on success the
                    // callback gets code 1 and the file's absolute path.
                    PhotoUtils.bitmap2File(PhotoUtils.getBitmapFromUri(activity, mCurrentCropUri), file);
                    callBack.onFinished(1, file.getAbsolutePath());
                } catch (Exception e) {
                    ZGLog.e(TAG, "get file with exception", e);
                    callBack.onFinished(-1, "get file with exception:" + e.getMessage());
                }
                break;
            case REQUEST_IMAGE_PICK:
                // The gallery result must carry the chosen image's URI in its data.
                if (data == null || data.getData() == null) {
                    callBack.onFinished(-1, "empty data !!!");
                    return;
                }
                mCurrentCropUri = PhotoUtils.cropImageUri(activity, data.getData(), file, 1, 1, 200, 200, REQUEST_IMAGE_CROP);
                break;
        }

    }

    private static File getCropFile(Context activity) {
        if (cropFile == null) {
            cropFile = new File(activity.getExternalCacheDir(), FILE_NAME_CROP);
        }
        return cropFile;
    }

    /**
     * Uploads the file left by the last successful crop. If the file is missing it shows a toast
     * and sends nothing.
     */
    public static void updateUserIcon(Activity activity) {
        File fileImg = getCropFile(activity);
        if (!fileImg.exists()) {
            XToast.showToast(activity, R.string.file_not_exist);
            return;
        }


        // The order matters: map entries and the signature both use userId, act and val in this
        // order.
        String[] params = new String[]{ZGSDKBase.getInstance().getUserInfo().getUserId(),
                "upIcon", "jpg"};

        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", params[0]);
        map.put("act", params[1]);
        map.put("val", params[2]);
        // The sign field is the MD5 of the string that RequestUtils.buildSign builds from the
        // three params with '.' as separator.
        String sign = RequestUtils.buildSign(params, '.', "YOUR_SIGN_KEY");
        map.put("sign", BaseUtils.md5Str(sign));
        map.put("platType", ZGSDKBase.getInstance().getUserInfo().getPlatType());
        map.put("fileName",FILE_NAME_CROP);
        String img = null;
        try {
            // The file bytes are GZIP-compressed and then Base64-encoded. If this throws, the
            // request is still sent, without an img entry.
            img = Base64Utils.encode(GZIPUtils.compress(BaseUtils.fileToBytes(fileImg)));
            map.put("img",img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestUtils.getBodyParam(map);

        RequestApi.getInstance().commonRequest(RequestApi.Api("wap/user/upUserInfo", Api.ApiType.COMMON), map, activity, ZGProgressDialog.TextStyle.PicLoading, new RequestApi.RequestCallback() {
                    @Override
                    public void onFinished(JSONObject response) {
                        // ret 1 means success. Any other ret shows the localized error prefix
                        // followed by the server's data text. The success toast appears only when
                        // data is non-empty.
                        int ret = response.optInt("ret");
                        String data = response.optString("data", "");
                        if (ret != 1) {
                            String errorPrefix = activity.getResources().getString(R.string.avatar_upload_error);
                            XToast.showToast(activity, errorPrefix + ":" + data);
                            return;
                        }
                        if (!TextUtils.isEmpty(data)) {
                            XToast.showToast(activity, R.string.upload_success);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Request failures show the same error prefix followed by the error
                        // message.
                        Log.e(TAG, "onError: " + errorMsg);
                        String errorPrefix = activity.getResources().getString(R.string.avatar_upload_error);
                        XToast.showToast(activity, errorPrefix + ":" + errorMsg);
                    }
                }
        );

    }
}
