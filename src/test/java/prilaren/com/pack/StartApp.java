package prilaren.com.pack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.os.Looper;

import com.cerdillac.phototool.cn.R;
import com.welnolix.perfectme.data.DataManager;
import com.welnolix.perfectme.data.EditManager;

import prilaren.com.pack.config.ProjectManager;

import feedbackserver.LocalFeedbackServer;
import fileserver.LocalFileServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric as the launcher would (not a test: surefire runs only *Test).
 * It follows each Activity the app starts, hands results back to the screen that asked for them,
 * and writes a PNG of each screen it shows to target/screens/. Run it with
 * {@code mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false} and these options:
 * <ul>
 * <li>{@code -Dstart.activity=prilaren.com.pack.activity.X}: launch that screen instead of the launcher;</li>
 * <li>{@code -Dstart.extras=key=value,...}: its extras (numbers are ints, a trailing L makes a long,
 * true/false booleans, anything else a string);</li>
 * <li>{@code -Dstart.click=idName,...}: views to tap in turn, by resource id name, in the dialog or
 * screen in front, as the user would;</li>
 * <li>{@code -Dstart.image=photo.png}: for a body-editor screen (com.welnolix.perfectme), the
 * photo the host hands it, as the screen before it would (EditManager, DataManager.init); for the
 * editor (EditActivity), the photo picked in the gallery (an image project of it, its projectId);</li>
 * <li>{@code -Dstart.deny=true}: the user refuses the photo permissions.</li>
 * </ul>
 * The resource file server and the feedback server of stubs/ run on this machine meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final String[] MEDIA_PERMISSIONS = {
            "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private final File out = new File("target/screens");
    private int shot;

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    @Test
    public void start() throws Exception {
        out.mkdirs();
        LocalFileServer.start(app().getString(R.string.resource_base_url));
        LocalFeedbackServer.start();
        if (!Boolean.getBoolean("start.deny")) {
            shadowOf(app()).grantPermissions(MEDIA_PERMISSIONS);
        }
        Intent first;
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            first = app().getPackageManager()
                    .getLaunchIntentForPackage(app().getPackageName());
        } else {
            first = new Intent().setClassName(app(), name);
            putExtras(first, System.getProperty("start.extras", ""));
            if (name.startsWith("com.welnolix.perfectme.")) {
                handOverPhoto(System.getProperty("start.image", ""));
            } else if (name.endsWith(".EditActivity") && !System.getProperty("start.image", "").isEmpty()) {
                // what the gallery does with a picked photo: an image project of it, opened by id
                first.putExtra("projectId", ProjectManager.getInstance().createImageProject(System.getProperty("start.image")).id);
            }
        }
        String clickList = System.getProperty("start.click", "");
        Deque<String> clicks = new ArrayDeque<>();
        for (String id : clickList.split(",")) {
            if (!id.trim().isEmpty()) {
                clicks.add(id.trim());
            }
        }
        Deque<Screen> stack = new ArrayDeque<>();
        stack.push(launch(first, -1));
        for (int step = 0; step < 50 && !stack.isEmpty(); step++) {
            idle();
            Screen top = stack.peek();
            Activity activity = top.controller.get();
            ShadowActivity shadow = shadowOf(activity);
            snapshot(activity);
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null) {
                stack.push(launch(next.intent, next.requestCode));
                continue;
            }
            if (activity.isFinishing()) {
                stack.pop();
                Screen parent = stack.peek();
                if (parent != null && top.requestCode >= 0) {
                    shadowOf(parent.controller.get()).receiveResult(top.intent,
                            shadow.getResultCode(), shadow.getResultIntent());
                }
                top.controller.pause().stop().destroy();
                if (parent != null) {
                    parent.controller.resume();
                }
                continue;
            }
            if (clicks.isEmpty()) {
                break;
            }
            click(activity, clicks.poll());
        }
        System.out.println("StartApp: screens written to " + out.getAbsolutePath());
    }

    /** What the screen before a body-editor screen does: it puts the photo into EditManager. */
    private static void handOverPhoto(String path) {
        Bitmap photo = BitmapFactory.decodeFile(path);
        if (photo == null) {
            photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(230, 200, 170));
        }
        EditManager edit = EditManager.getInstance();
        edit.setCurBitmap(photo);
        edit.setOrigBitmap(photo.copy(Bitmap.Config.ARGB_8888, true));
        edit.setDetectBitmap(photo.copy(Bitmap.Config.ARGB_8888, true));
        DataManager.getInstance().init(app());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private Screen launch(Intent intent, int requestCode) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        System.out.println("StartApp: starting " + component.getClassName()
                + (requestCode >= 0 ? " for result " + requestCode : ""));
        return new Screen(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode);
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
    }

    private void click(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            view = dialog.getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            view = activity.findViewById(id);
        }
        // a finger on a view that takes no taps lands on the nearest one around it that does (a list row)
        while (view != null && !view.isClickable() && view.getParent() instanceof View && ((View) view.getParent()).getId() != android.R.id.content) {
            view = (View) view.getParent();
        }
        System.out.println("StartApp: tap " + idName + (view == null ? " (not on screen)" : ""));
        if (view != null) {
            view.performClick();
        }
    }

    private void snapshot(Activity activity) throws Exception {
        write(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            write(dialog.getWindow().getDecorView(), dialog.getClass().getSimpleName());
        }
    }

    private void write(View view, String name) throws Exception {
        int w = view.getWidth() > 0 ? view.getWidth() : 320;
        int h = view.getHeight() > 0 ? view.getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        File file = new File(out, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("StartApp: wrote " + file);
    }

    private static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d+L")) {
                intent.putExtra(key, Long.parseLong(value.substring(0, value.length() - 1)));
            } else if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }
}
