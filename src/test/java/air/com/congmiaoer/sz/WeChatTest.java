package air.com.congmiaoer.sz;

import air.com.congmiaoer.sz.wxapi.WXEntryActivity;
import air.com.congmiaoer.sz.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The game's WeChat calls through MainActivity.GetInstance(), from the call to what the game hears back. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    /**
     * Each value here is checked again field by field on the PayReq in the pay test, so changing
     * one means changing both; the bad-order test renames the "sign" key.
     */
    private static final String PAY_INFO = "{\"appid\":\"wx1\",\"partnerid\":\"1900\",\"prepayid\":\"wx20\","
            + "\"noncestr\":\"n0\",\"timestamp\":\"1700000000\",\"packagevalue\":\"Sign=WXPay\",\"sign\":\"C380\"}";

    @Before
    public void startTheApp() throws Exception {
        AppStart.walk("同意");
        // Drops the log lines made during the start walk, so game() returns only what the test
        // itself causes.
        ShadowLog.clear();
    }

    /** What the game received, as "GlobalData.Method(message)", and forgets it. */
    private static List<String> game() {
        // Only lines under the Unity tag count; each msg is already the
        // "GlobalData.Method(message)" string, and the clear below means the next call sees only
        // newer lines.
        List<String> messages = ShadowLog.getLogsForTag(UnityPlayer.TAG).stream()
                .map(item -> item.msg).collect(Collectors.toList());
        ShadowLog.clear();
        return messages;
    }

    @Test
    public void installedCheckTellsTheGameWhetherWeChatIsThere() throws Exception {
        MainActivity.GetInstance().OnWeiXinInstall();
        // The game hears 1 while WeChat is absent and 0 once it is installed, as these two
        // assertions fix.
        assertEquals(Arrays.asList("GlobalData.IsWeiXinInstall(1)"), game());

        WeChat.install();
        MainActivity.GetInstance().OnWeiXinInstall();
        assertEquals(Arrays.asList("GlobalData.IsWeiXinInstall(0)"), game());
    }

    @Test
    public void loginAsksWeChatAndTheCodeReachesTheGame() throws Exception {
        WeChat.install();
        MainActivity.GetInstance().OnWeiXinLoginClick();

        // The request's fields are rebuilt from the intent's extras; if the app started no WeChat
        // activity, request() is null and this line throws.
        SendAuth.Req req = new SendAuth.Req(WeChat.request().getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("wechat_sdk_xb_live_state", req.state);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "081Xy";
        // The code must reach the game exactly as WeChat gave it, inside GetWXToken.
        WeChat.answer(WXEntryActivity.class, resp);
        assertEquals(Arrays.asList("GlobalData.GetWXToken(081Xy)"), game());
    }

    @Test
    public void loginRefusedOrCancelledTellsTheGameWhy() throws Exception {
        // No install is needed here, because answer starts the entry activity directly.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WeChat.answer(WXEntryActivity.class, resp);
        assertEquals(Arrays.asList("GlobalData.GetWXTokenFail(用户取消)"), game());

        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        WeChat.answer(WXEntryActivity.class, resp);
        assertEquals(Arrays.asList("GlobalData.GetWXTokenFail(发送请求被拒绝)"), game());
    }

    @Test
    public void payHandsTheOrderToWeChatAndSuccessReachesTheGame() throws Exception {
        WeChat.install();
        MainActivity.GetInstance().OnWeiXinPayClick(PAY_INFO);

        PayReq req = new PayReq();
        req.fromBundle(WeChat.request().getExtras());
        assertEquals(Arrays.asList("wx1", "1900", "wx20", "n0", "1700000000", "Sign=WXPay", "C380"),
                Arrays.asList(req.appId, req.partnerId, req.prepayId, req.nonceStr, req.timeStamp, req.packageValue, req.sign));

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        WeChat.answer(WXPayEntryActivity.class, resp);
        // A successful payment sends two messages, in this order.
        assertEquals(Arrays.asList("GlobalData.WXPayLoad(成功拉起支付页面)", "GlobalData.PaySuccessMessege(支付成功！)"), game());
    }

    @Test
    public void payWithABadOrderSendsNothingAndTellsTheGame() throws Exception {
        WeChat.install();
        // Two bad orders: text that is not JSON, and JSON whose "sign" key is renamed to "sig".
        // Each must leave WeChat unstarted and give exactly one fail message.
        for (String payInfo : new String[] {"not json", PAY_INFO.replace("\"sign\"", "\"sig\"")}) {
            MainActivity.GetInstance().OnWeiXinPayClick(payInfo);
            assertNull(WeChat.request());
            assertEquals(Arrays.asList("GlobalData.GetWXPayFail(异常错误，请联系客服！)"), game());
        }
    }

    @Test
    public void payFailuresReachTheGame() throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        WeChat.answer(WXPayEntryActivity.class, resp);
        // Only the second message is checked; the first is left out of this assertion.
        assertEquals("GlobalData.PayFailMessege(数据错误！)", game().get(1));

        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WeChat.answer(WXPayEntryActivity.class, resp);
        assertEquals("GlobalData.PayFailMessege(支付失败，如果有疑问请联系客服！)", game().get(1));
    }
}
