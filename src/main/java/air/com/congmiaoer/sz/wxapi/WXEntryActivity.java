/*
 * Handles WeChat login. onCreate assigns the static IWXAPI that WeiXinInstall and
 * OnClickWeChatLogin use, passes the incoming intent to it, may start MainActivity and
 * WXPayEntryActivity, and then finishes. Login results come back through onResp, which sends the
 * auth code or a failure reason to Unity's GlobalData. The static api, resp and code fields are
 * shared by all instances, so the static helpers work only after onCreate has run at least once.
 */
package air.com.congmiaoer.sz.wxapi;

import air.com.congmiaoer.sz.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    public static final String TAG = "WXEntryActivity";
    public static IWXAPI api;
    public static BaseResp  resp;
    public static String code;
    /**
     * Static, so once it is set MainActivity is not started again from here while the class stays
     * loaded.
     */
    private  static Intent MainIntent;
    /**
     * Instance field, so it starts null in each new WXEntryActivity.
     */
    private Intent wxpayintent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dispatching the intent makes the API call onReq or onResp on this object for any request
        // or response the intent carries.
        super.onCreate(savedInstanceState);
        //通过工厂来创建api
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");


        //将intent和IWXEventHandler传递给api进行处理
        api.handleIntent(getIntent(), this);
        //主模块只启动一次
        if (MainIntent == null) {
            Log.e(TAG, "新建MainActivity");
            // Starting MainActivity creates another WXEntryActivity, whose MainIntent is now set,
            // so that chain stops after one round.
            MainIntent = new Intent(WXEntryActivity.this, MainActivity.class);
        startActivity(MainIntent);

        }

        if (wxpayintent == null) {
            Log.e(TAG, "新建WXEntryActivity");
            wxpayintent = new Intent(WXEntryActivity.this, WXPayEntryActivity.class);
            // Creating WXPayEntryActivity assigns its static api, which OnWXPayClick needs.
            startActivity(wxpayintent);

        }
        // Finishing right after dispatch means this activity shows no screen of its own.
        finish();

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent instead of the one that first
        // launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
        Log.e(TAG, "API注册handleIntent");

    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        Log.e(TAG, "接收到微信数据");

        if (baseResp != null) {
            resp = baseResp ;
        }

        // ERR_OK treats the response as a login result and sends its code to GetWXToken. Cancelled
        // or denied sends GetWXTokenFail with a reason. Any other error code sends nothing to
        // Unity.
        switch (baseResp.errCode) {
            //用户同意
            case BaseResp.ErrCode.ERR_OK:
                Log.e(TAG, "onResp: 成功");
                //这里赋值成功获得微信登录code
                code = ((SendAuth.Resp) baseResp).code;

                UnityPlayer.UnitySendMessage("GlobalData", "GetWXToken", code);//传输string
                break;

            //用户取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.e(TAG, "onResp: 用户取消");
                UnityPlayer.UnitySendMessage("GlobalData", "GetWXTokenFail", "用户取消");
                break;

            //用户拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.e(TAG, "onResp: 发送请求被拒绝");
                UnityPlayer.UnitySendMessage("GlobalData", "GetWXTokenFail", "发送请求被拒绝");
                break;

            default:
                break;
        }

        finish();

    }

    /**
     * 检查微信是否安装
     */
    public static boolean WeiXinInstall() {
        // api is null until onCreate has run once.
        return api.isWXAppInstalled();
   }
    /**
     *点击登录微信
     */
    public static void OnClickWeChatLogin(){
        Log.e("warn",api.toString());

        SendAuth.Req req  = new SendAuth.Req();
        // The snsapi_userinfo scope asks for permission to read the user's profile. The state
        // string is sent with the request.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_xb_live_state";
        // The result comes back later through onResp on a new instance of this entry activity.
        api.sendReq(req);
    }

}
