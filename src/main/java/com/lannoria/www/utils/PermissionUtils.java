/*
 * Runtime-permission helper that routes every request, granted or not, through
 * dealRequestPermissionsResult. Each request gets a fresh code from an atomic counter, and its
 * callback is stored under that code in a concurrent map. If everything is already granted, the
 * result is posted to the main thread with all-granted results. Otherwise the system dialog is
 * shown, and the host activity or fragment must forward its permission result to
 * dealRequestPermissionsResult. That method reports granted or denied and removes the map entry,
 * so a result that is never forwarded keeps the callback in the map.
 */
package com.lannoria.www.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    /**
     * Request codes start at 1 and increase by one per request for the process lifetime; they are
     * never reused.
     */
    private static AtomicInteger requestId = new AtomicInteger();

    /**
     * Holds callbacks only until their result is handled; requests made without callbacks add no
     * entry.
     */
    private static Map<Integer, PermissionCallbacks> callbackMap = new ConcurrentHashMap<>();

    /**
     * Checker whether requesting runtime permission need check by current system's versiion.
     * <p>
     * <ul>
     * <li>Android version < 23, no need check</li>
     * <li>targetSdkVersion < 23, no need check</li>
     * </ul>
     *
     * @param context
     * @return true if need check or false
     */
    public static boolean needCheckPermissions(Context context) {
        // A null context returns false, and both the device and the app's targetSdkVersion must be
        // at least 23.
        if (context == null) {
            return false;
        }

        boolean targetSupportRuntime = context.getApplicationInfo().targetSdkVersion >= 23;
        boolean systemSupportsRuntime = Build.VERSION.SDK_INT >= 23;

        return systemSupportsRuntime && targetSupportRuntime;
    }

    /**
     * Return whether the app has the permissions.
     *
     * @param context     context
     * @param permissions Permissions to request.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean hasPermissions(Context context, @NonNull String... permissions) {
        // Below M permissions are granted at install, so true is returned. Otherwise every listed
        // permission must be granted; an empty list returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ZGLog.w(TAG, "hasPermissions: API version < M, returning true by default");
            return true;
        }

        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否显示权限解释说明
     */
    public static boolean shouldShowRequestPermissionRationale(Activity host,
                                                               @NonNull String permission) {
        boolean should = ActivityCompat.shouldShowRequestPermissionRationale
            (host, permission);
        return should;
    }


    /**
     * With no callback stored, the result still goes through dealRequestPermissionsResult but
     * finds no map entry and does nothing.
     */
    public static void requestPermissions(Activity host, @NonNull String[] permissions) {
        requestPermissions(host, null, permissions);
    }

    /**
     * Request permissions.
     *
     * @param host          Activity to call with.
     * @param permissions   Permissions to request.
     * @param callbacks     PermissionCallbacks implemented by the client.
     */
    public static void requestPermissions(@NonNull Activity host,  @Nullable PermissionCallbacks callbacks, @NonNull String[] permissions) {
        // Cache the PermissionCallbacks object
        int requestCode = requestId.addAndGet(1);

        // The callback is stored before either branch, so the already-granted path, which runs
        // later on the main thread, can find it.
        if (callbacks != null) {
            callbackMap.put(requestCode, callbacks);
        }

        // Already granted: deliver the result directly
        if (hasPermissions(host, permissions)) {
            notifyAlreadyHasPermissions(host, requestCode, permissions);
        } else {
            ActivityCompat.requestPermissions(host, permissions, requestCode);
        }
    }

    public static void requestPermissions(@NonNull Fragment fragment, @Nullable PermissionCallbacks callbacks, @NonNull String[] permissions) {
        // Cache the PermissionCallbacks object
        int requestCode = requestId.addAndGet(1);

        if (callbacks != null) {
            callbackMap.put(requestCode, callbacks);
        }

        // Already granted: deliver the result directly
        if (hasPermissions(fragment.getContext(), permissions)) {
            // The granted check uses the fragment's context but the result is delivered with its
            // activity, which rationale lookups need.
            notifyAlreadyHasPermissions(fragment.getActivity(), requestCode, permissions);
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    public static void requestPermissions(@NonNull android.app.Fragment fragment, @Nullable PermissionCallbacks callbacks, @NonNull String[] permissions) {
        // Cache the PermissionCallbacks object
        int requestCode = requestId.addAndGet(1);

        if (callbacks != null) {
            callbackMap.put(requestCode, callbacks);
        }

        // Already granted: deliver the result directly
        if (hasPermissions(fragment.getActivity(), permissions)) {
            notifyAlreadyHasPermissions(fragment.getActivity(), requestCode, permissions);
        } else {
            // Below M, hasPermissions already returned true and the granted branch ran, so this
            // guard only protects the call on older APIs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fragment.requestPermissions(permissions, requestCode);
            }
        }
    }

    /**
     * 在回调后，请务必移除注册回调Map中的Callback， 避免Context反复被引用
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void dealRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Make a collection of granted and denied permissions from the request.
        final List<String> deniedPermissions = new ArrayList<>();
        final List<String> permanentDeniedPermissions = new ArrayList<>();
        final List<String> grantPermissions = new ArrayList<>();

        boolean isAllGranted = true;
        PermissionCallbacks handler = null;
        // Only codes issued by this class with a callback are handled; any other code leaves the
        // map unchanged.
        if (callbackMap.containsKey(requestCode)) {
            handler = callbackMap.get(requestCode);
            if (handler != null) {
                ZGLog.e(TAG, "check permission callback");
                // Empty results or a length mismatch, such as an interrupted dialog, report the
                // whole requested array as denied.
                if (grantResults.length < 1 || permissions.length != grantResults.length) {
                    handler.onPermissionsDenied(permissions);
                    callbackMap.remove(requestCode);
                    return;
                }

                for (int i = 0; i < grantResults.length; i++) {
                    // PERMISSION_GRANTED is 0, so any other value counts as a denial.
                    if (grantResults[i] != 0) {
                        deniedPermissions.add(permissions[i]);
                        // No rationale after a denial means the user chose not to be asked again
                        // or the policy forbids the permission; this list is only logged and not
                        // passed to the callback.
                        if (!shouldShowRequestPermissionRationale(activity, permissions[i])) {
                            ZGLog.e("wings", "拒绝不再询问："+permissions[i]);
                            permanentDeniedPermissions.add(permissions[i]);
                        }
                        isAllGranted = false;
                    } else {
                        ZGLog.e("wings", "权限允许："+permissions[i]);
                        grantPermissions.add(permissions[i]);
                    }
                }

                // permanentDenied = 拒绝不再询问
                // denied = 所有未获得的权限
                // granted = 已获得的权限
                if (isAllGranted) {
                    ZGLog.e(TAG, "permission granted");
                    // Passes the full requested array, not just the granted list.
                    handler.onPermissionsGranted(permissions);
                } else {
                    ZGLog.e(TAG, "permission denied");
                    //目前只回调denied=所有未获得的权限
                    int deniedLen = deniedPermissions.size();
                    // Only the denied permissions are passed; in this branch at least one denial
                    // exists, so the list is never empty.
                    handler.onPermissionsDenied(deniedLen > 0 ? deniedPermissions.toArray(new String[deniedLen]) : new String[0]);
                }
            }
            // Removes the entry even if the stored callback was null, so each code is handled at
            // most once.
            callbackMap.remove(requestCode);
        }
    }

    private static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    private static void notifyAlreadyHasPermissions(final Activity activity, final int requestCode, @NonNull final String[] perms) {
        // Builds a result array of PERMISSION_GRANTED the same length as perms so it matches the
        // length check in dealRequestPermissionsResult.
        final int[] grantResults = new int[perms.length];
        for (int i = 0; i < perms.length; i++) {
            grantResults[i] = PackageManager.PERMISSION_GRANTED;
        }

        // Posting to the main thread makes the callback run after requestPermissions returns, as
        // it does after the system dialog.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PermissionUtils.dealRequestPermissionsResult(activity, requestCode, perms, grantResults);
            }
        });
    }

    /**
     * Exactly one of the two methods is called per handled request, and each receives the array
     * described in dealRequestPermissionsResult.
     */
    public interface PermissionCallbacks {
        void onPermissionsGranted(String[] perms);
        void onPermissionsDenied(String[] perms);
    }
}
