/*
 * Runs the Unity player and connects Unity script calls to the WeChat helper activities. On
 * creation it starts WXEntryActivity, which builds the static WeChat API object. The public
 * methods below hand work to static methods of the entry classes, and results go back to Unity's
 * GlobalData object through UnitySendMessage.
 */
package air.com.congmiaoer.sz;

import air.com.congmiaoer.sz.wxapi.WXEntryActivity;
import air.com.congmiaoer.sz.wxapi.WXPayEntryActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    public static final String TAG = "MainActivity";
    public static IWXAPI api;
    private Intent wxintent;
    private Intent wxpayintent;
    public Activity unityActivity;
    public Context unityContext;
    private static MainActivity Instance = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // wxintent is an instance field, so it is null in each new MainActivity, and every
        // creation launches WXEntryActivity; that launch assigns the API object the static helpers
        // need.
        if (wxintent == null) {//微信登录模块只启动一次
            wxintent = new Intent(MainActivity.this, WXEntryActivity.class);
            startActivity(wxintent);
            Log.i("tag", "启动WXEntryActivity模块");
        }


    }


    /**
     * Builds one shared object on the first call and reuses it afterwards. Its activity and
     * context come from UnityPlayer.currentActivity, so the first call must come after Unity has
     * set that activity, or getBaseContext throws NullPointerException.
     */
    public static MainActivity GetInstance() {
        if (Instance == null) {
            Instance = new MainActivity();
            Instance.unityActivity = UnityPlayer.currentActivity;
            Instance.unityContext = Instance.unityActivity.getBaseContext();
        }
        return Instance;
    }


    public void OnWeiXinInstall() {

        // Sends "0" when WeChat is installed and "1" when it is not. This relies on
        // WXEntryActivity.api already having been assigned.
        if (WXEntryActivity.WeiXinInstall()) {
            Log.i("tag", "微信已经安装");
            UnityPlayer.UnitySendMessage("GlobalData", "IsWeiXinInstall", "0");//微信已经安装
        } else {
            Log.i("tag", "微信未安装");
            UnityPlayer.UnitySendMessage("GlobalData", "IsWeiXinInstall", "1");//未安装微信
        }


    }


    /**
     * payInfo is a JSON order string, parsed field by field in WXPayEntryActivity.OnWXPayClick.
     */
    public void OnWeiXinPayClick(String payInfo) {

        //下订单
        WXPayEntryActivity.OnWXPayClick(payInfo);
    }

    public void OnWeiXinLoginClick() {

        WXEntryActivity.OnClickWeChatLogin();

    }
}
