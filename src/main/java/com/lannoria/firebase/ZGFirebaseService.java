/*
 * Receives Firebase Cloud Messaging callbacks. New tokens are bound to the push server under
 * platform "google", and incoming messages become an app event and a system notification. A
 * message with a notification payload is posted to onPushDataParseSuccess and then shown with a
 * tap action that opens the launcher activity; a data-only message is just logged. FCM calls
 * onMessageReceived for notification messages only while the app is in the foreground, so
 * background pushes are shown by the system instead.
 */
package com.lannoria.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.fecore.function.push.RemotePushMsgBean;
import com.lannoria.fecore.function.push.RemotePushMsgUtils;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ResUtils;

import java.util.Map;

public class ZGFirebaseService extends FirebaseMessagingService {

    /**
     * ThirdPartySdk also uses this platform name when it binds the token at login.
     */
    public static final String PLAT = "google";

    @Override
    public void onNewToken(String s) {
        Log.d("FireBase", "refresh token: " + s);
        // Empty tokens are not bound.
        if (!TextUtils.isEmpty(s)) {
            RemotePushMsgUtils.getInstance().bindRegisterId(ZGSDKBase.getInstance().getApplicationContext(), PLAT, s);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        ZGLog.d(ThirdPartySdk.TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            ZGLog.d(ThirdPartySdk.TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            ZGLog.d(ThirdPartySdk.TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // sendMessage runs before the notification is shown, and both read the same notification
        // payload.
        sendMessage(remoteMessage.getNotification(), remoteMessage.getData());

        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage, remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Posts title and body, with the data's protocol, msgId and extraData (the fields of a zg_push
     * link), to onPushDataParseSuccess; a null notification posts nothing.
     */
    private void sendMessage(RemoteMessage.Notification notification, Map<String, String> data) {
        Log.e(ThirdPartySdk.TAG, "notification:" + notification);
        if (notification != null) {
            RemotePushMsgBean pushMsgBean = new RemotePushMsgBean();
            pushMsgBean.setTitle(notification.getTitle());
            pushMsgBean.setContent(notification.getBody());
            // Keys missing from data leave the matching field null.
            pushMsgBean.setProtocol(data.get("protocol"));
            pushMsgBean.setMsgId(data.get("msgId"));
            pushMsgBean.setExtraData(data.get("extraData"));

            LiveEventBus.get("onPushDataParseSuccess").post(pushMsgBean);
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    private void sendNotification(RemoteMessage remoteMessage, String messageBody) {

        // Looks up the app's launcher activity class at run time, so the tap target needs no fixed
        // class name.
        Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(getPackageName());
        Class<?> launcherClz = null;
        try {
            launcherClz = Class.forName(launchIntentForPackage.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, launcherClz);
        // CLEAR_TOP brings an existing launcher activity to the top and closes the activities
        // above it, rather than stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = null;
        // From API 31 a PendingIntent must declare its mutability, so it is immutable there. Older
        // versions use FLAG_ONE_SHOT, which lets the intent fire once.
        if (Build.VERSION.SDK_INT >= 31) {
            pendingIntent = PendingIntent.getActivity(this, 123, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 123, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        // The same channel id names the builder's channel and the channel created below.
        String channelId = ZGBaseConfig.getChannel();
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int resId_notification_logo = ResUtils.getDrawableId(this, "jpush_notification_icon");
        // A 0 id is taken as not found, so the launcher icon is used instead.
        if (resId_notification_logo == 0){
            resId_notification_logo = ResUtils.getDrawableId(this, "ic_launcher");
        }
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(resId_notification_logo)
                        .setContentTitle(remoteMessage.getNotification().getTitle())
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An existing channel keeps its settings when created again, so this can run for every
            // message.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // With a fixed id, each new push replaces the previous notification instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }
}
