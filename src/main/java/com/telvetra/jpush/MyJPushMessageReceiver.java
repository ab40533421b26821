/*
 * Receives JPush SDK callbacks for notifications, custom messages, taps, dismissals and
 * registration. Each callback logs through the app's Logger and also calls the
 * JPushMessageReceiver base. Only a notification tap does more: it tries to launch a VIEW
 * activity.
 */
package com.telvetra.jpush;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.telvetra.utils.logger.Logger;

/**
 * 自定义消息接收器
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {

    @Override
    public Notification getNotification(Context context, NotificationMessage notificationMessage) {
        Logger.d("%s  %s", getClass().getName(), "-----------收到通知");
        // Returns the base class's notification unchanged, so logging is the only added behaviour.
        return super.getNotification(context, notificationMessage);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Logger.d("%s  %s", getClass().getName(), "-----------收到消息");
        super.onMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Logger.d("%s  %s", getClass().getName(), "-----------收到打开消息");
        // The activity, where one answers, is started before the base handling runs.
        startMessageActivity(context);
        super.onNotifyMessageOpened(context, message);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        // Here the base handling runs before the log, unlike the message, tap and dismiss
        // callbacks.
        super.onNotifyMessageArrived(context, message);
        Logger.d("%s  %s", getClass().getName(), "-----------消息到达");
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        // Logs the class name and the registration id after the base registration handling.
        Logger.d("%s %s", getClass().getName(), registrationId);
    }

    private void startMessageActivity(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(""));
        // A receiver's context is not an Activity and has no task of its own; without
        // FLAG_ACTIVITY_NEW_TASK, startActivity from such a context throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // no screen answers the empty address yet: starting it would throw
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Logger.d("%s  %s", getClass().getName(), "-----------错过消息");
        super.onNotifyMessageDismiss(context, message);
    }

}
