/*
 * Handles WeChat Pay. OnWXPayClick turns a JSON order string from Unity into a PayReq and sends it
 * through the static api. That api is assigned in onCreate, which runs when WXEntryActivity
 * launches this activity, and onCreate also passes incoming intents to the SDK. onResp reports the
 * payment outcome to Unity's GlobalData. A payment can be sent only after onCreate has run once.
 */
package air.com.congmiaoer.sz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String TAG = "WXPayEntryActivity";
    /**
     * Assigned only in onCreate; OnWXPayClick reads it without checking.
     */
    public static IWXAPI api;
    public static BaseResp resp;
    public static String code;
    private static WXPayEntryActivity Instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //通过工厂来创建api
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        //将intent和IWXEventHandler传递给api进行处理
        api.handleIntent(getIntent(), this);

        // The activity only passes intents to the SDK, so it closes right away.
        finish();
    }


    public static void OnWXPayClick(String payInfo) {
        Log.e("payInfo", "payInfo：" + payInfo);
        try {

            // Each of the seven keys appid, partnerid, prepayid, noncestr, timestamp, packagevalue
            // and sign must be present. For example, "{}" makes getString("appid") throw
            // JSONException, the catch below handles it, and Unity receives GetWXPayFail.
            JSONObject json = new JSONObject(payInfo);

            PayReq  req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("packagevalue");
            req.sign = json.getString("sign");
            // The same fixed extData text goes with every order.
            req.extData = "app data";



            // If api is still null, this throws NullPointerException, which the same catch
            // handles.
            api.sendReq(req);

        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
            UnityPlayer.UnitySendMessage("GlobalData", "GetWXPayFail", "异常错误，请联系客服！");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        Log.e(TAG, "API注册handleIntent");

    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        Log.e(TAG, "接收到微信支付数据");

        // This message goes to Unity for every response, before the error code is checked.
        UnityPlayer.UnitySendMessage("GlobalData", "WXPayLoad", "成功拉起支付页面");

        if (baseResp != null) {
            resp = baseResp;
        }

        // ERR_OK sends PaySuccessMessege. ERR_COMM and ERR_USER_CANCEL each send PayFailMessege
        // with their own text. Any other code, such as ERR_AUTH_DENIED, sends nothing further.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://支付成功

                UnityPlayer.UnitySendMessage("GlobalData", "PaySuccessMessege", "支付成功！");
                break;
            case BaseResp.ErrCode.ERR_COMM://数据错误
                UnityPlayer.UnitySendMessage("GlobalData", "PayFailMessege", "数据错误！");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://支付失败

                UnityPlayer.UnitySendMessage("GlobalData", "PayFailMessege", "支付失败，如果有疑问请联系客服！");

                break;
            default:
                break;
        }

        // Closes after reporting, so the payment result screen returns to the game.
        finish();
    }

}
