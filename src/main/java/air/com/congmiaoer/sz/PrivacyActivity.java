/*
 * Asks the user for privacy consent before the game opens. onCreate reads a boolean from the
 * "PlayerPrefs" shared preferences. If it is true, MainActivity starts at once. Otherwise a dialog
 * that cannot be cancelled shows HTML text in a WebView: agreeing stores the flag and continues to
 * the game, and refusing closes this activity.
 */
package air.com.congmiaoer.sz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

public class PrivacyActivity extends Activity implements DialogInterface.OnClickListener {
    /**
     * HTML markup, rendered by the WebView so the agreement links can be tapped.
     */
    final String privacyText =
            "感谢您选择使用葱喵儿识字！\n" +
                    "在使用我们的服务前，请您阅读<a href=\"http://www.policy-site.example/szxy.html\">《用户协议》、</a><a href=\"http://www.policy-site.example/szys.html\">《隐私政策》</a>\n" +
                    "</a>和<a href=\"http://www.policy-site.example/etys.html\">《儿童隐私政策》</a>\n" +
                    "的全部内容，了解您的个人信息的使用情况与自主选择的权利。我们将严格按照协议指引为您提供服务，并以先进的安全技术全天候24小时为您的隐私保驾护航。";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning early means the dialog shows only until the user first agrees.
        if (GetPrivacyAccept())
        {
            EnterUnityActivity();
            return;
        }

        ShowPrivacyDialog();
    }

    private void ShowPrivacyDialog()
    {
        WebView v = new WebView(PrivacyActivity.this);
        // With a null base URL, the string is loaded directly as UTF-8 HTML.
        v.loadDataWithBaseURL(null, privacyText, "text/html", "utf-8", null);


        AlertDialog.Builder privacyDialog = new AlertDialog.Builder(PrivacyActivity.this);
        // Back or tapping outside cannot close the dialog, so the user has to press one of the two
        // buttons, and both go to onClick.
        privacyDialog.setCancelable(false);
        privacyDialog.setView(v);
        privacyDialog.setTitle("提示");

        privacyDialog.setNegativeButton("拒绝", this);
        privacyDialog.setPositiveButton("同意", this);
        privacyDialog.create().show();

    }

    public void onClick(DialogInterface dialog, int which)  {
        // Only the two buttons that were set are handled; any other value does nothing.
        switch(which) {
            case DialogInterface.BUTTON_NEGATIVE:
                finish();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // The flag is saved before launching, so the next start skips the dialog.
                SetPrivacyAccept(true);
                EnterUnityActivity();
                break;
        }
    }


    private void EnterUnityActivity()
    {
        Intent intent = new Intent() ;
        // The target is named by a string, so it must match MainActivity's full class name
        // exactly.
        intent.setClassName(this, "air.com.congmiaoer.sz.MainActivity") ;
        startActivity(intent);
        // Finishing removes this screen from the back stack, so pressing back in the game does not
        // return to it.
        finish();
    }

    private void SetPrivacyAccept(boolean Accept)
    {
        SharedPreferences preferences = getSharedPreferences("PlayerPrefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PrivacyAcceptedKey", Accept);
        // apply updates the in-memory value at once and writes to disk in the background.
        editor.apply();
    }

    private boolean GetPrivacyAccept()
    {
        SharedPreferences preferences = getSharedPreferences("PlayerPrefs",
                Activity.MODE_PRIVATE);
        // The default of false makes a first run, or cleared data, show the dialog.
        return  preferences.getBoolean("PrivacyAcceptedKey", false);
    }
}
