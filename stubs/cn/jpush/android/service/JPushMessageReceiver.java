// Stand-in for the JPush SDK's JPushMessageReceiver: a small working replacement, not the library.
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.helper.Logger;

/**
 * Turns the push broadcasts listed in JPushInterface into the callbacks below. A received
 * notification is built by getNotification and posted (unless it returns null); tapping it or
 * swiping it away sends ACTION_NOTIFICATION_OPENED or ACTION_NOTIFICATION_DISMISSED back to this
 * receiver class. The base callbacks only log.
 */
public class JPushMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushMessageReceiver";
    private static final String CHANNEL_ID = "push";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            CustomMessage message = new CustomMessage();
            message.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            message.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            onMessage(context, message);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            NotificationMessage message = notificationMessage(intent);
            Notification notification = getNotification(context, message);
            if (notification != null) {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                        .notify(message.notificationId, notification);
            }
            onNotifyMessageArrived(context, message);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            onNotifyMessageOpened(context, notificationMessage(intent));
        } else if (JPushInterface.ACTION_NOTIFICATION_DISMISSED.equals(action)) {
            onNotifyMessageDismiss(context, notificationMessage(intent));
        }
    }

    private static NotificationMessage notificationMessage(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.notificationId = intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0);
        message.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
        message.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
        message.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        return message;
    }

    /** A plain notification with the message's title (or the app's name) and text. */
    public Notification getNotification(Context context, NotificationMessage message) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        CharSequence title = message.notificationTitle != null
                ? message.notificationTitle : context.getApplicationInfo().loadLabel(context.getPackageManager());
        return builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message.notificationContent)
                .setAutoCancel(true)
                .setContentIntent(back(context, JPushInterface.ACTION_NOTIFICATION_OPENED, message))
                .setDeleteIntent(back(context, JPushInterface.ACTION_NOTIFICATION_DISMISSED, message))
                .build();
    }

    private PendingIntent back(Context context, String action, NotificationMessage message) {
        Intent intent = new Intent(action).setClass(context, getClass())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, message.notificationId)
                .putExtra(JPushInterface.EXTRA_TITLE, message.notificationTitle)
                .putExtra(JPushInterface.EXTRA_ALERT, message.notificationContent)
                .putExtra(JPushInterface.EXTRA_EXTRA, message.notificationExtras);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        return PendingIntent.getBroadcast(context, message.notificationId, intent, flags);
    }

    public void onMessage(Context context, CustomMessage customMessage) {
        Logger.i(TAG, "message: " + customMessage.message);
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Logger.i(TAG, "notification arrived: " + message.notificationId);
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Logger.i(TAG, "notification opened: " + message.notificationId);
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Logger.i(TAG, "notification dismissed: " + message.notificationId);
    }

    public void onRegister(Context context, String registrationId) {
        Logger.i(TAG, "registered: " + registrationId);
    }
}
