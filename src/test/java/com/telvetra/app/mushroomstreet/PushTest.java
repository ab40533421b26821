/*
 * Checks the app's push handling under Robolectric with no push server behind it. push() sends the
 * broadcasts the push SDK would send, addressed to the app's own package. It then runs the main
 * looper, so the app's receivers have handled each broadcast before the asserts. Results are read
 * back from log lines tagged "Logger" (through appLog and logged) and from the shadow
 * NotificationManager; setUp clears the log first.
 */
package com.telvetra.app.mushroomstreet;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J78-J80: the app starts push, and the push stand-in's broadcasts reach the app's receivers. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing here means logged() can only match lines written during the current test.
        ShadowLog.clear();
    }

    /** Plays the push service: a broadcast to the app, as the push SDK sends it. */
    private void push(String action, String key, Object value) {
        // Every push carries the same notification id 7, title and alert, whatever the action; the
        // notification checks further down look up id 7 and this title.
        Intent intent = new Intent(action).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_TITLE, "新品上架")
                .putExtra(JPushInterface.EXTRA_ALERT, "玉冰蝶到货了");
        // Only String values become an extra, so the calls that pass a null key and value add
        // nothing beyond the three common extras.
        if (value instanceof String) intent.putExtra(key, (String) value);
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery on the main looper; idling it runs the receivers now,
        // so the next assert sees their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> appLog() {
        List<String> lines = new ArrayList<>();
        // Only the "Logger" tag counts, so lines the receiver base class writes under its own tag
        // are not matched.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Logger")) lines.add(item.msg);
        return lines;
    }

    private boolean logged(String text) {
        // This is a substring match on any line, so a text also matches when it is part of a
        // longer message.
        for (String line : appLog()) if (line.contains(text)) return true;
        return false;
    }

    @Test
    public void applicationStartsPushInDebugMode() {
        // debugMode is a static flag, so this holds only if the app's startup turned debug mode
        // on.
        assertTrue(JPushInterface.isDebugMode());
    }

    @Test
    public void broadcastsBecomeTheAppsCallbacks() {
        push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-42");
        assertTrue(logged("reg-42"));

        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "hello");
        assertTrue(logged("收到消息"));

        // The notification broadcast takes its id, title and alert from the common extras in
        // push(), so it needs no extra of its own.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null, null);
        assertTrue(logged("收到通知"));
        assertTrue(logged("消息到达"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(7));
        // The title the receiver built comes from EXTRA_TITLE, which push() always sets.
        assertEquals("新品上架", shadowOf(shadowOf(manager).getNotification(7)).getContentTitle());

        push(JPushInterface.ACTION_NOTIFICATION_DISMISSED, null, null);
        assertTrue(logged("错过消息"));
    }

    @Test
    public void openingANotificationWithNoScreenForItStartsNothing() {
        shadowOf(app).checkActivities(true); // as on a device: starting an intent no screen answers throws
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, null);
        assertTrue(logged("收到打开消息"));
        // Null means no activity start reached the shadow application; with checkActivities on, a
        // start that nothing answered would have thrown inside the receiver instead.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
