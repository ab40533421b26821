/*
 * Turns a push intent's extras Bundle into a readable multi-line string through printBundle, with
 * a getter chosen per key: getInt for the notification id, getBoolean for the connection-change
 * flag, and a field-by-field expansion of the JSON carried in the extra payload.
 */
package com.telvetra.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.helper.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Tag for both Logger calls in printBundle.
     */
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key adds one line, except the JSON extra key, which adds one line per JSON field,
        // or none.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                // getInt is used so the id prints as a number.
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // TextUtils.isEmpty is true for both a missing and an empty string, so either case
                // is only logged and the key adds nothing to the result.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    // For an extra of {"a":"1","b":"2"} the loop appends "key:<extra key>, value:
                    // [a - 1]" and then "... [b - 2]"; optString renders nested values as text.
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // On malformed JSON only this error is logged; lines already appended stay,
                    // and the loop goes on to the next key.
                    Logger.e(TAG, "Get message extra JSON error!");
                }
            } else {
                // Any other key uses the untyped get, so the stored object prints through its own
                // string form.
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        // An empty Bundle gives an empty string.
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
    }
}
