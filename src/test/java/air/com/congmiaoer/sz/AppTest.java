/*
 * Runs the app's start through AppStart.walk under Robolectric and checks what follows each
 * consent answer. Agreeing stores the PlayerPrefs flag and goes on to MainActivity, refusing
 * finishes the first activity and stores nothing, and a stored flag means no dialog at all. The
 * last test checks the whole order of created activities, including the WeChat entry activities
 * after MainActivity, and that their api statics end up set. Before each test the entries' statics
 * are cleared, so a test cannot lean on an earlier one.
 */
package air.com.congmiaoer.sz;

import air.com.congmiaoer.sz.wxapi.WXEntryActivity;
import air.com.congmiaoer.sz.wxapi.WXPayEntryActivity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch, as the manifest joins the app's activities: consent first, then the game and the WeChat entries. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void newProcess() throws Exception {
        // Robolectric keeps the app's statics from test to test; a new process would not.
        Field mainIntent = WXEntryActivity.class.getDeclaredField("MainIntent");
        // setAccessible is needed because the field cannot be reached by name from here; set is
        // given a null target because the field is static.
        mainIntent.setAccessible(true);
        mainIntent.set(null, null);
        WXEntryActivity.api = null;
        WXPayEntryActivity.api = null;
    }

    /**
     * The preferences file the consent flag lives in; a test writes or reads it here and sees what
     * the activities wrote.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void firstLaunchAsksConsentAndAgreeingStoresItAndStartsTheGame() throws Exception {
        // walk taps the button whose text equals 同意; created[0] is the launcher activity and
        // created[1] the first activity it started.
        List<Activity> created = AppStart.walk("同意");

        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("提示", dialog.getTitle());
        // Given as text, not as percent-encoded ASCII, so that the Chinese shows as it is.
        assertTrue(shadowOf((WebView) dialog.getView()).getLastLoadDataWithBaseURL().data.contains("葱喵儿识字"));
        assertTrue(prefs().getBoolean("PrivacyAcceptedKey", false));
        assertTrue(created.get(0) instanceof PrivacyActivity);
        assertTrue(created.get(1) instanceof MainActivity);
    }

    @Test
    public void refusingFinishesAndStartsNothing() throws Exception {
        List<Activity> created = AppStart.walk("拒绝");

        // After 拒绝 is tapped the launcher activity starts nothing, so walk stops after creating
        // only that one.
        assertEquals(1, created.size());
        assertTrue(created.get(0).isFinishing());
        assertFalse(prefs().contains("PrivacyAcceptedKey"));
    }

    @Test
    public void storedConsentSkipsTheDialog() throws Exception {
        // commit writes synchronously, so the flag is stored before walk launches the app.
        prefs().edit().putBoolean("PrivacyAcceptedKey", true).commit();

        List<Activity> created = AppStart.walk("");

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(created.get(1) instanceof MainActivity);
    }

    @Test
    public void theGameStartsTheWeChatEntriesWhichFinish() throws Exception {
        List<Activity> created = AppStart.walk("同意");

        // WXEntryActivity starts MainActivity the first time only, and WXPayEntryActivity each time.
        List<Class<?>> expected = Arrays.asList(PrivacyActivity.class, MainActivity.class,
                WXEntryActivity.class, MainActivity.class, WXPayEntryActivity.class,
                WXEntryActivity.class, WXPayEntryActivity.class);
        // walk pushes each activity's started intents onto a stack before queuing them, so each
        // batch is created newest first; the expected list holds that order.
        assertEquals(expected, created.stream().map(Object::getClass).collect(Collectors.toList()));
        for (Activity entry : created.subList(2, created.size())) {
            // Each WeChat entry activity must be finishing, while each MainActivity among them
            // must not.
            assertEquals(!(entry instanceof MainActivity), entry.isFinishing());
        }
        assertNotNull(WXEntryActivity.api);
        assertNotNull(WXPayEntryActivity.api);
    }
}
