/*
 * Tests the page's pay step along two paths. After a channel login, YSDK pays and the order goes
 * to /pay/sdk.api and, on success, /pay/notify.api. When a paychannel.json is served, SdkPayDialog
 * opens with one button per listed entry, and each button pays through its own library. Outcomes
 * are read from the page calls and toasts recorded in app.seen. serve() writes the config into the
 * folder app.launch is pointed at; tests rewrite it between pay steps, and the next pay step uses
 * the new list.
 */
package com.tencent.tmgp.zrzs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.hd5399.sy.SDK;
import com.hd5399.sy.core.sdk.SdkContext;
import com.hd5399.sy.core.ui.SdkLoading;
import com.hd5399.sy.core.ui.SdkPayDialog;
import com.hd5399.sy.yyb.YybCallback;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sdkserver.SdkServer;

/** The page's pay through the channel (YSDK) or through the pay dialog. */
public class PayTest extends AppCase {

    /**
     * Asks for num 600 with ysdkExt e1. e1 comes back as the last argument of every page callback,
     * and at a gold rate of 10 the 600 becomes a money of 60.
     */
    private static final String PAY = "pay {\"serverId\":\"1\",\"num\":\"600\",\"ysdkExt\":\"e1\"}";
    private static final String ORDER = "SO\\d+";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The paid switches, hasGoWX and the loading view are static, so each test must start unpaid
     * and without loading.
     */
    @After
    public void resetPayStandIns() {
        UPPayAssistEx.setPaidForTest(false);
        PayPlugin.setPaidForTest(false);
        PayTask.setPaidForTest(false);
        SdkContext.hasGoWX = false;
        SdkLoading.dismiss();
    }

    @Test
    public void channelPayReachesThePageAndNotifiesTheServer() throws Exception {
        launch();
        app.step("qqLogin {}");
        YSDKApi.setPaidForTest(true);
        app.step(PAY);
        SdkServer.Request order = app.server.requests("/pay/sdk.api").get(0);
        assertEquals("[1, 60, e1, 元宝]", Arrays.asList(order.form.get("server_num"), order.form.get("money"),
                order.form.get("ext"), order.form.get("item_name")).toString());
        assertEquals("600", YSDKApi.lastSaveValue);
        // The order id in onPaySuccess must be the one sent as order_id to /pay/notify.api, and pf
        // records the qq channel.
        assertTrue(last(), last().matches("javascript:onPaySuccess\\('" + ORDER + "','e1'\\);"));
        SdkServer.Request notify = app.server.requests("/pay/notify.api").get(0);
        assertTrue(last().contains("'" + notify.form.get("order_id") + "'"));
        assertEquals("qq", notify.form.get("pf"));
        assertNull(app.openDialog());
    }

    @Test
    public void payNotifyOutcomeFollowsRetPayStateAndFlag() throws Exception {
        launch();
        app.step("qqLogin {}");
        // Each row expects exactly one new page call starting with the given text, plus the given
        // number of notify requests. With ret 0, payState 0 gives success, 1 gives 201, 2 gives
        // 202 and -1 gives onPayUnkown. With ret 1, flag 4001 gives 201, 4002 and 4003 give 202,
        // and 3100 gives onLogout. Only the success and unknown rows notify the server.
        Object[][] table = { // ret, payState, flag, page call, notified
            {0, 0, 0, "onPaySuccess('O1','e1');", 1},
            {0, 1, 0, "onError('201','O1',", 0},
            {0, 2, 0, "onError('202','O1',", 0},
            {0, -1, 0, "onPayUnkown('O1','e1');", 1},
            {1, 0, 4001, "onError('201','O1',", 0},
            {1, 0, 4002, "onError('202','O1',", 0},
            {1, 0, 4003, "onError('202','O1',", 0},
            {1, 0, 3100, "onLogout(false);", 0},
        };
        for (Object[] row : table) {
            int calls = calls().size();
            int notified = app.server.requests("/pay/notify.api").size();
            PayRet ret = new PayRet();
            ret.ret = (int) row[0];
            ret.payState = (int) row[1];
            ret.flag = (int) row[2];
            new YybCallback("O1", "e1").OnPayNotify(ret);
            app.settle();
            String row_ = Arrays.toString(row);
            assertEquals(row_, calls + 1, calls().size());
            assertTrue(row_ + " gave " + last(), last().startsWith("javascript:" + row[3]));
            assertEquals(row_, notified + (int) row[4], app.server.requests("/pay/notify.api").size());
        }
        assertNull("3100 signs the channel out", YSDKApi.login);
    }

    @Test
    public void otherChannelListsOpenTheDialogWithOnlyTheirButtons() throws Exception {
        // The id picks the button: 1 [支付宝], 2 [微信支付], 3 [银联支付], 4 [百度钱包], 5 [QQ钱包]. The channel
        // picks how that button pays.
        serve("元宝", 10, "{'channel':1,'id':1},{'channel':1,'id':3}");
        app.launch(folder.getRoot());
        app.step(PAY);
        // The price is num divided by the rate: 600 / 10 = 60元.
        assertEquals("dialog: [返回] 支付中心 [关闭] 元宝 60元 [支付宝] [银联支付]", lastDialog());
        app.step("tap hd_btn_close");
        assertNull(app.openDialog());
        // Closing before any order exists reports 201 with an empty order id.
        assertEquals("javascript:onError('201','', 'e1');", last());

        serve("钻石", 100, "{'channel':2,'id':2}"); // one channel, not 6
        app.step(PAY);
        // At a rate of 100 the same 600 shows as 6元.
        assertEquals("dialog: [返回] 支付中心 [关闭] 钻石 6元 [微信支付]", lastDialog());
        app.step("back");
        assertNull(app.openDialog());
        assertEquals(2, calls().size());

        serve("元宝", 10, "{'channel':4,'id':4},{'channel':4,'id':5}");
        app.step(PAY);
        assertEquals("dialog: [返回] 支付中心 [关闭] 元宝 60元 [百度钱包] [QQ钱包]", lastDialog());
        app.step("tap hd_btn_back");
        assertNull(app.openDialog());
        // Backing out of these dialogs made no channel order request.
        assertTrue(app.server.requests("/pay/sdk.api").isEmpty());

        Files.writeString(new File(folder.getRoot(), "paychannel.json").toPath(),
                "{\"game\":{\"gold_name\":\"元宝\",\"gold_rate\":10}}"); // no channel list
        app.step(PAY);
        assertEquals("dialog: [返回] 支付中心 [关闭] 元宝 60元", lastDialog());
    }

    @Test
    public void dialogPaysWithUnionPayAndThePageHearsIt() throws Exception {
        serve("元宝", 10, "{'channel':1,'id':1},{'channel':2,'id':2},{'channel':1,'id':3},{'channel':4,'id':5}");
        app.launch(folder.getRoot());
        app.step(PAY);
        assertEquals("dialog: [返回] 支付中心 [关闭] 元宝 60元 [支付宝] [微信支付] [银联支付] [QQ钱包]", lastDialog());
        // mark is the size of app.seen before the tap, so since(mark) reads only what this tap
        // produced.
        int mark = app.seen.size();
        app.step("tap hd_btn_pay_union"); // the UnionPay stand-in answers cancel
        // since() sorts page lines before toasts, so the expected text is the page call, a
        // newline, then the toast.
        assertTrue(since(mark), since(mark).matches("page javascript:onError\\('201','" + ORDER + "', 'e1'\\);\ntoast 支付取消"));

        UPPayAssistEx.setPaidForTest(true);
        mark = app.seen.size();
        app.step("tap hd_btn_pay_union");
        assertTrue(since(mark), since(mark).matches("page javascript:onPaySuccess\\('" + ORDER + "','e1'\\);\ntoast 支付成功"));
        assertNull(app.openDialog());
        SdkServer.Request order = app.server.requests("/pay/union/1.api").get(1);
        assertEquals("60 元宝 e1", order.form.get("money") + " " + order.form.get("item_name") + " " + order.form.get("ext"));
        assertEquals("00", UPPayAssistEx.lastServerMode);
    }

    @Test
    public void payResultGoesThroughPayReultHelper() throws Exception {
        serve("元宝", 10, "{'channel':1,'id':3}");
        app.launch(folder.getRoot());
        app.step(PAY);
        app.step("tap hd_btn_pay_union");
        // The tap stored its order in the dialog's private orderId field; reflection reads it so
        // that the expected calls can name it exactly.
        String order = (String) dialogField("orderId");
        // Each row feeds a pay_result extra to onActivityResult under the UnionPay request code.
        // fail gives 202 with no toast, CANCEL gives 201 with 支付取消, paying produces nothing, and
        // success gives onPaySuccess with 支付成功.
        String[][] table = {
            {"fail", "page javascript:onError('202','" + order + "', 'e1');"},
            {"CANCEL", "page javascript:onError('201','" + order + "', 'e1');\ntoast 支付取消"},
            {"paying", ""},
            {"success", "page javascript:onPaySuccess('" + order + "','e1');\ntoast 支付成功"},
        };
        for (String[] row : table) {
            int mark = app.seen.size();
            app.activity.onActivityResult(UPPayAssistEx.REQUEST_CODE, Activity.RESULT_OK,
                    new Intent().putExtra("pay_result", row[0]));
            app.settle();
            assertEquals(row[0], row[1], since(mark));
        }
    }

    @Test
    public void wapPayResultsFollowTheResultCode() throws Exception {
        serve("元宝", 10, "{'channel':4,'id':2},{'channel':4,'id':5}");
        app.launch(folder.getRoot());
        app.step(PAY);
        int mark = app.seen.size();
        app.step("tap hd_btn_pay_weixin"); // channel 4: WeChat WAP; the stand-in answers NOTPAY
        // Channel 4 sends the weixin button through PayPlugin as a WeChat WAP trade, after one
        // request to /pay/wx/4.api.
        assertEquals(MainApplication.PAY_WX_WAP, PayPlugin.lastRequest.getTradeType());
        assertEquals(1, app.server.requests("/pay/wx/4.api").size());
        assertEquals("page javascript:onError('201','', 'e1');\ntoast 支付取消", since(mark));

        app.step("tap hd_btn_pay_qq");
        assertEquals(MainApplication.PAY_QQ_WAP, PayPlugin.lastRequest.getTradeType());
        assertEquals(1, app.server.requests("/pay/qq/4.api").size());
        // QQ WAP results arrive through onActivityResult under PayPlugin's request code. FAIL
        // gives 202 with an empty order id, and SUCCESS gives onPaySuccess with a generated SO
        // order and the success toast.
        String[][] table = {
            {"FAIL", "page javascript:onError('202','', 'e1');"},
            {"SUCCESS", "page javascript:onPaySuccess('" + ORDER + "','e1');\ntoast 支付成功"},
        };
        for (String[] row : table) {
            mark = app.seen.size();
            app.activity.onActivityResult(PayPlugin.REQUEST_CODE, Activity.RESULT_OK,
                    new Intent().putExtra("resultCode", row[0]).putExtra("other", 1));
            app.settle();
            // Only the parentheses are escaped to build the regex, so the SO\d+ in the success row
            // still matches the order.
            assertTrue(row[0] + ": " + since(mark), since(mark).matches(row[1].replace("(", "\\(").replace(")", "\\)")));
        }
    }

    @Test
    public void alipayResultReachesThePageWithItsOrder() throws Exception {
        serve("元宝", 10, "{'channel':0,'id':1}"); // a channel of 0 leaves the button's tag unset
        app.launch(folder.getRoot());
        app.step(PAY);
        int mark = app.seen.size();
        app.step("tap hd_btn_pay_alipay"); // the Alipay stand-in answers 6001, cancelled
        String order = (String) dialogField("orderId");
        // PayTask receives the dialog's order id as out_trade_no and the money 60 as total_amount.
        assertEquals("out_trade_no=" + order + "&total_amount=60", PayTask.lastOrderInfo);
        assertEquals("page javascript:onError('201','" + order + "', 'e1');\ntoast 支付取消", since(mark));

        PayTask.setPaidForTest(true);
        mark = app.seen.size();
        app.step("tap hd_btn_pay_alipay");
        assertEquals("page javascript:onPaySuccess('" + dialogField("orderId") + "','e1');\ntoast 支付成功", since(mark));
    }

    @Test
    public void wechatFormPostHandsOffAndAsksTheOrderOnReturn() throws Exception {
        serve("元宝", 10, "{'channel':2,'id':2}");
        app.launch(folder.getRoot());
        app.step(PAY);
        app.step("tap hd_btn_pay_weixin");
        assertEquals("60", app.server.requests("/pay/wx/2.api").get(0).form.get("money"));
        handOffToWeChat();
        Intent wx = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wx.getAction());
        assertEquals("weixin://wap/pay?prepayid=p1", wx.getDataString());
        // The return asks /pay/order_status.api about the dialog's order; since it is unpaid, the
        // page gets 202.
        backFromWeChat();
        assertEquals(dialogField("orderId"), app.server.requests("/pay/order_status.api").get(0).query.get("order"));
        assertEquals("javascript:onError('202','订单未支付', 'e1');", last());

        app.step("tap hd_btn_pay_weixin");
        handOffToWeChat();
        String order = (String) dialogField("orderId");
        // markPaid makes the server report this order as paid on the next status request.
        app.server.markPaid(order);
        backFromWeChat();
        assertEquals("支付成功", lastToast());
        assertEquals("javascript:onPaySuccess('" + order + "','e1');", last());
        backFromWeChat(); // a second return asks nothing
        assertEquals(2, app.server.requests("/pay/order_status.api").size());
    }

    @Test
    public void wechatFormPostTimesOutWithoutWeChat() throws Exception {
        serve("元宝", 10, "{'channel':2,'id':2}");
        app.launch(folder.getRoot());
        app.step(PAY);
        app.step("tap hd_btn_pay_weixin");
        // Sleeps 16 seconds of real time before settling. By then the pay has timed out, the form
        // WebView is cleared and a later return asks no status.
        Thread.sleep(16_000);
        app.settle();
        assertEquals("支付超时", lastToast());
        assertNull(dialogField("webView"));
        backFromWeChat();
        assertTrue(app.server.requests("/pay/order_status.api").isEmpty());
    }

    private void handOffToWeChat() throws Exception {
        WebView form = (WebView) dialogField("webView");
        shadowOf(form).getWebViewClient().shouldOverrideUrlLoading(form, "weixin://wap/pay?prepayid=p1");
        app.settle();
    }

    /**
     * A pause and then a resume is how these tests come back from WeChat; the status check follows
     * the resume.
     */
    private void backFromWeChat() throws Exception {
        app.controller.pause().resume();
        app.settle();
    }

    /**
     * Builds paychannel.json from single-quoted text with every quote turned double. For example,
     * serve("元宝", 10, "{'channel':2,'id':2}") writes
     * {"game":{"game_name":"g","gold_name":"元宝","gold_rate":10},"channel":[{"channel":2,"id":2}]}.
     * REPLACE_EXISTING lets a test call it again.
     */
    private void serve(String gold, int rate, String channels) throws Exception {
        File dir = folder.getRoot();
        Files.copy(new File("stubs/server/h5config.json").toPath(), new File(dir, "h5config.json").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(new File(dir, "paychannel.json").toPath(), ("{'game':{'game_name':'g','gold_name':'" + gold
                + "','gold_rate':" + rate + "},'channel':[" + channels + "]}").replace('\'', '"'));
    }

    private Object dialogField(String name) throws Exception {
        Field field = SdkPayDialog.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(SDK.dialog);
    }

    private String lastDialog() {
        String dialog = null;
        for (String line : app.seen) {
            dialog = line.startsWith("dialog: ") ? line : dialog;
        }
        return dialog;
    }

    /** The page calls and toasts seen after mark, unescaped, page calls first. */
    private String since(int mark) {
        // Keeps the lines from mark onward and unescapes them; sorting puts every page line first,
        // since "page " sorts before "toast ".
        List<String> lines = new ArrayList<>();
        for (String line : app.seen.subList(mark, app.seen.size())) {
            if (line.startsWith("page ") || line.startsWith("toast ")) {
                lines.add(unescape(line));
            }
        }
        Collections.sort(lines);
        return String.join("\n", lines);
    }

    /**
     * Drops empty lines, such as the one after the final newline, and unescapes the rest.
     */
    private List<String> calls() {
        List<String> calls = new ArrayList<>();
        for (String line : pageCalls().split("\n")) {
            if (!line.isEmpty()) {
                calls.add(unescape(line));
            }
        }
        return calls;
    }

    /**
     * Throws when the page has had no call yet.
     */
    private String last() {
        List<String> calls = calls();
        return calls.get(calls.size() - 1);
    }

    private static String unescape(String s) {
        Matcher m = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(s);
        return m.replaceAll(r -> Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(r.group(1), 16))));
    }
}
