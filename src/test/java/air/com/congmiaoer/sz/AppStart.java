package air.com.congmiaoer.sz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as Android's host: launches the manifest's launcher activity,
 * prints the dialog it shows, taps the button named by -Dtap (同意 or 拒绝), then creates in turn
 * each activity that the app asks to start, until nothing more is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        walk(System.getProperty("tap", ""));
    }

    /** Returns the activities created, in the order the host created them. */
    public static List<Activity> walk(String tap) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayDeque<Intent> asked = new ArrayDeque<>();
        asked.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        List<Activity> created = new ArrayList<>();
        while (!asked.isEmpty() && created.size() < 20) {
            Intent intent = asked.poll();
            String name = intent.getComponent().getClassName();
            System.out.println("activity: " + name);
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            created.add(Robolectric.buildActivity(type, intent).setup().get());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf(dialog).getTitle());
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                    Button button = dialog.getButton(which);
                    System.out.println("button: " + button.getText());
                    if (tap.contentEquals(button.getText())) {
                        button.performClick();
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                }
            }
            ArrayDeque<Intent> started = new ArrayDeque<>();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.push(next);
            }
            asked.addAll(started);
        }
        return created;
    }
}
