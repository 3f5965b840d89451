/*
 * Fakes the WeChat app for the tests. install registers a package carrying the signature string
 * held in the SDK, so the SDK can find WeChat installed. request peeks at the last start the app
 * made and keeps it only if it targets WeChat's package. answer packs a response the way the SDK's
 * message channel does, then creates the entry activity from the intent that send recorded. Each
 * call uses Robolectric's application and package manager shadows, so it works only inside a
 * Robolectric test.
 */
package air.com.congmiaoer.sz;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Plays the WeChat app's part in the tests: it is installed, receives requests and answers as a test says. */
final class WeChat {

    static final String PACKAGE = "com.tencent.mm";

    static void install() throws Exception {
        // The signature is read from the SDK's own private static field, so the fake package
        // carries exactly the string the SDK holds, without the value being written here.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        // Stored as application meta-data under the SDK's BuildInfo key, so the installed package
        // carries it as well as the signature.
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PACKAGE + ".plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The newest request the app sent to WeChat, or null when it sent none. */
    static Intent request() {
        // peek leaves the intent queued, so a later getNextStartedActivity still sees it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // Returns null both when nothing was started and when the last start went elsewhere, such
        // as to one of the app's own activities.
        return intent != null && PACKAGE.equals(intent.getComponent().getPackageName()) ? intent : null;
    }

    /** WeChat answers by starting the app's entry activity with the response. */
    static void answer(Class<? extends Activity> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.launchMode = 1;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        // send only records the start intent with Robolectric; nothing runs it, so the entry
        // activity is built from that intent and setup takes it through create, start and resume.
        Robolectric.buildActivity(entry, shadowOf(app).getNextStartedActivity()).setup();
    }
}
