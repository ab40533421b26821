package com.telvetra.app.mushroomstreet;

import android.content.Intent;

import com.telvetra.app.mushroomstreet.flash.FlashActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import shopserver.ShopServer;

/**
 * The start command (see README): runs the app from FlashActivity under Robolectric, lets the
 * splash's 2 s pass, prints the screen and writes target/start.png, then takes typed commands:
 * tap ID (ID#N for the N-th such view), text TEXT (taps what shows it), type ID TEXT, page ID N,
 * scroll ID (a list to its end), pull ID (pull-to-refresh), slide ID N (taps a banner's slide N), tab ID N
 * (a finger on a tab strip's tab N), menu N (the title bar's menu icon N), grant (grants the asked
 * permissions), deny (denies them), pick FILE (the system picker hands back FILE), spin N ROWS (drags wheel N of the topmost
 * window by ROWS, negative: to earlier items), rate ID N (taps star N of a rating bar), wait MS, back, push ACTION TEXT (a push broadcast, e.g.
 * NOTIFICATION_RECEIVED), wechat CODE STATE (the WeChat app's sign-in reply), wechatpay cancel|fail (the
 * WeChat app's reply to the last pay request: never paid), restart (the server
 * restarts from its seed: every login token becomes unknown), shot FILE, quit. The app's log lines, and the WeChat SDK's, are printed before each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    /** Plays the push service: sends cn.jpush.android.intent.ACTION to the app with TEXT as its text. */
    private static void push(AppHost host, String action, String text) {
        host.app().sendBroadcast(new Intent("cn.jpush.android.intent." + action).setPackage(host.app().getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 1).putExtra("cn.jpush.android.ALERT", text)
                .putExtra("cn.jpush.android.MESSAGE", text).putExtra("cn.jpush.android.REGISTRATION_ID", text));
        host.settle();
    }

    /**
     * Plays the WeChat app: its sign-in reply (code OPENID.NONCE of a seeded WeChat account, or "-" for
     * a denial) to WXEntryActivity, through the SDK's own channel.
     */
    private static void wechat(AppHost host, String code, String state) {
        host.wechatSignIn("-".equals(code) ? SendAuth.Resp.ErrCode.ERR_AUTH_DENIED : SendAuth.Resp.ErrCode.ERR_OK, code, state);
    }

    /** Plays the WeChat app as a billing stand-in: its reply to the last pay request is unpaid, cancelled or failed. */
    private static void wechatPay(AppHost host, String outcome) {
        if (!outcome.equals("cancel") && !outcome.equals("fail")) throw new IllegalArgumentException("wechatpay cancel|fail");
        host.wechatPay(outcome.equals("cancel") ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_COMM);
    }

    /** A share that the app sent to WeChat: where to, the link or the image's size, and the title. */
    private static String shared(SendMessageToWX.Req req) {
        WXMediaMessage.IMediaObject media = req.message.mediaObject;
        String what = media instanceof WXWebpageObject ? ((WXWebpageObject) media).webpageUrl
                : "an image of " + ((WXImageObject) media).imageData.length + " bytes";
        return (req.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline " : "chat ") + what + " (" + req.message.title + ")";
    }

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        host.launch(FlashActivity.class);
        System.out.println(host.screen());
        host.waitMs(2500);
        System.out.println(host.screen());
        host.screenshot("target/start.png");
        System.out.println("wrote target/start.png; commands: tap ID[#N], text TEXT, type ID TEXT, page ID N, scroll ID, pull ID, slide ID N, tab ID N, menu N, grant, deny, pick FILE, spin N ROWS, rate ID N, wait MS, back, push ACTION TEXT, wechat CODE STATE, wechatpay cancel|fail, restart, shot FILE, quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        Set<BaseReq> printed = Collections.newSetFromMap(new IdentityHashMap<>());
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" ", 3);
            try {
                switch (w[0]) {
                    case "tap": host.tap(w[1]); break;
                    case "text": host.tapText(line.trim().substring(5)); break;
                    case "scroll": host.scroll(w[1]); break;
                    case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "page": host.page(w[1], Integer.parseInt(w[2])); break;
                    case "pull": host.pull(w[1]); break;
                    case "slide": host.slide(w[1], Integer.parseInt(w[2])); break;
                    case "tab": host.tab(w[1], Integer.parseInt(w[2])); break;
                    case "menu": host.menu(Integer.parseInt(w[1])); break;
                    case "grant": host.grant(); break;
                    case "deny": host.deny(); break;
                    case "pick": host.pick(new File(w[1])); break;
                    case "spin": host.spin(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                    case "rate": host.rate(w[1], Integer.parseInt(w[2])); break;
                    case "wait": host.waitMs(Long.parseLong(w[1])); break;
                    case "back": host.back(); break;
                    case "push": push(host, w[1], w.length > 2 ? w[2] : ""); break;
                    case "wechat": wechat(host, w[1], w.length > 2 ? w[2] : ""); break;
                    case "wechatpay": wechatPay(host, w.length > 1 ? w[1] : ""); break;
                    case "restart": ShopServer.reset(); break;
                    case "shot": host.screenshot(w[1]); break;
                    case "quit": return;
                    case "": continue;
                    default: System.out.println("unknown command: " + w[0]); continue;
                }
            } catch (RuntimeException | AssertionError e) {
                System.out.println("error: " + e);
            }
            if (host.top() == null) {
                System.out.println("the app has left");
                return;
            }
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.tag.equals("Logger")) System.out.println("  log: " + item.msg);
                if (item.tag.startsWith("MicroMsg.SDK")) System.out.println("  WeChat SDK: " + item.msg);
            }
            ShadowLog.clear();
            for (BaseReq sent : host.wechat) {
                if (sent instanceof SendMessageToWX.Req && printed.add(sent)) System.out.println("  to WeChat: " + shared((SendMessageToWX.Req) sent));
            }
            System.out.println(host.screen());
            ShadowToast.reset();
            host.outside.clear();
        }
    }
}
