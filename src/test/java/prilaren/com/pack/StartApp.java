/*
 * Runs the app as a scripted session, keeping a stack of screens; each entry holds an
 * ActivityController, the intent that started it and its request code. start() launches the first
 * screen and then loops for up to 50 steps. Each step drains the main looper, lets the agent reply
 * and writes screenshots. It then handles one thing, in priority order: a permission prompt, a
 * newly started activity, a finishing top screen whose result goes back to its parent, or the next
 * scripted tap. SURFACES persists across calls and records the TextureViews that already received
 * a surface.
 */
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
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Looper;

import com.cerdillac.phototool.cn.R;
import com.prilaren.feedback.message.MessageConfig;
import com.prilaren.utils.AppContext;
import com.welnolix.perfectme.data.DataManager;
import com.welnolix.perfectme.data.EditManager;

import prilaren.com.pack.config.ProjectManager;

import feedbackserver.LocalFeedbackServer;
import fileserver.LocalFileServer;
import prilaren.com.pack.config.ProjectManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.Deque;
import java.util.List;
import java.util.Map;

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
 * <li>in {@code start.click} below, {@code idName#n} taps the n-th child (from 0) of the view with that
 * id on screen: a row or tile of a list;</li>
 * <li>{@code -Dstart.click=idName,...}: views to tap in turn, by resource id name (or, for a view
 * without an id, by its text), in the dialog or screen in front, as the user would;
 * {@code idName=text} types the text into that view;</li>
 * <li>{@code -Dstart.image=photo.png}: for a body-editor screen (com.welnolix.perfectme), the
 * photo the host hands it, as the screen before it would (EditManager, DataManager.init); for
 * EditActivity, the picked photo, made a project as the new-project screen does;</li>
 * <li>{@code -Dstart.deny=true}: the user refuses the photo permissions.</li>
 * <li>{@code -Dstart.reply=text}: the support agent answers each of the user's feedback messages
 * with this text (through the feedback server stand-in).</li>
 * </ul>
 * The resource file server and the feedback server of stubs/ run on this machine meanwhile. Each
 * TextureView a screen shows gets its surface, as the platform's renderer would give it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * These are all granted together unless start.deny is set, so a screen finds them either all
     * granted or all refused.
     */
    private static final String[] MEDIA_PERMISSIONS = {
            "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Activity.requestPermissions starts an intent with this action and extra, and Robolectric
     * records it like any other started activity; that is how the loop recognises a prompt.
     */
    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    /**
     * Weakly keyed, so views of destroyed screens can be collected; membership keeps a TextureView
     * from getting a second surface.
     */
    private static final Set<View> SURFACES = Collections.newSetFromMap(new WeakHashMap<>());

    private final File out = new File("target/screens");
    /**
     * Shared by all screenshots, so file names carry an increasing prefix in the order they were
     * written.
     */
    private int shot;

    /**
     * A back-stack entry; requestCode -1 marks a screen that was not started for a result, and
     * nothing is returned from it.
     */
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
        LocalFeedbackServer feedback = LocalFeedbackServer.start();
        if (!Boolean.getBoolean("start.deny")) {
            // Without this grant, checkSelfPermission reports each permission denied, and
            // answerPermissions passes that back as the user's refusal.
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
                // Body-editor screens read their photo from EditManager, so it must be in place
                // before the screen is built.
                handOverPhoto(System.getProperty("start.image", ""));
            } else if (name.endsWith(".EditActivity") && !System.getProperty("start.image", "").isEmpty()) {
                // what the new-project screen does with a picked photo (BaseNewProjectFragment)
                first.putExtra("projectId", ProjectManager.getInstance()
                        .createImageProject(new File(System.getProperty("start.image")).getAbsolutePath()).id);
            }
        }
        String clickList = System.getProperty("start.click", "");
        Deque<String> clicks = new ArrayDeque<>();
        // Blank entries, such as those from an unset property or a trailing comma, are dropped.
        for (String id : clickList.split(",")) {
            if (!id.trim().isEmpty()) {
                clicks.add(id.trim());
            }
        }
        Deque<Screen> stack = new ArrayDeque<>();
        // -1: the first screen is not started for a result.
        stack.push(launch(first, -1));
        // Each step performs one action, so the cap of 50 bounds launches, returns and taps
        // together.
        for (int step = 0; step < 50 && !stack.isEmpty(); step++) {
            Screen top = stack.peek();
            Activity activity = top.controller.get();
            idle(activity);
            answerAsAgent(feedback);
            ShadowActivity shadow = shadowOf(activity);
            snapshot(activity);
            // Removes the oldest pending start from Robolectric's queue, so each started activity
            // is handled once.
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null && PERMISSION_REQUEST.equals(next.intent.getAction())) {
                answerPermissions(activity, next);
                // A prompt is answered in place, not pushed as a screen; continue re-idles so the
                // activity can react.
                continue;
            }
            if (next != null) {
                // Every start becomes the new top; a plain startActivity shows up here with
                // request code -1.
                stack.push(launch(next.intent, next.requestCode));
                continue;
            }
            if (activity.isFinishing()) {
                stack.pop();
                Screen parent = stack.peek();
                // A result goes back only when the finished screen was started for one;
                // receiveResult matches it by the same intent object.
                if (parent != null && top.requestCode >= 0) {
                    shadowOf(parent.controller.get()).receiveResult(top.intent,
                            shadow.getResultCode(), shadow.getResultIntent());
                }
                // The finished screen is torn down before its parent resumes, and the parent's
                // next state is captured on the following step.
                top.controller.pause().stop().destroy();
                if (parent != null) {
                    parent.controller.resume();
                }
                continue;
            }
            if (clicks.isEmpty()) {
                // Nothing was started, nothing is finishing and no taps are left, so the session
                // ends with the top screen still open.
                break;
            }
            String tap = clicks.poll();
            // "name#n" picks a child of a list; anything else is a view name or "name=text".
            if (tap.contains("#")) {
                tapChild(activity, tap);
            } else {
                click(activity, tap);
            }
        }
        System.out.println("StartApp: screens written to " + out.getAbsolutePath());
    }

    /** The system's permission prompt: the user answers as start.deny says. */
    private static void answerPermissions(Activity activity, ShadowActivity.IntentForResult request) {
        String[] names = request.intent.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // The answer mirrors the current grant state, so start.deny takes effect only by
            // skipping the grant in start.
            results[i] = activity.checkSelfPermission(names[i]);
        }
        System.out.println("StartApp: the user " + (Boolean.getBoolean("start.deny") ? "refuses" : "answers")
                + " the permission request");
        // Delivered straight to the activity with the request's own code, as the platform would
        // deliver it after the prompt.
        activity.onRequestPermissionsResult(request.requestCode, names, results);
    }

    /** What the screen before a body-editor screen does: it puts the photo into EditManager. */
    private static void handOverPhoto(String path) {
        Bitmap photo = BitmapFactory.decodeFile(path);
        if (photo == null) {
            // decodeFile gives null for an empty or unreadable path; a 480×640 skin-coloured photo
            // is used instead.
            photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(230, 200, 170));
        }
        EditManager edit = EditManager.getInstance();
        edit.setCurBitmap(photo);
        edit.setOrigBitmap(photo.copy(Bitmap.Config.ARGB_8888, true));
        edit.setDetectBitmap(photo.copy(Bitmap.Config.ARGB_8888, true));
        // Initialised once the photo is in place, as the previous screen would do.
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
        // The intent is kept in the Screen so a result can later be matched to it.
        return new Screen(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode);
    }

    /** With start.reply, the support agent answers the user's newest feedback message with it. */
    private static void answerAsAgent(LocalFeedbackServer feedback) {
        String reply = System.getProperty("start.reply", "");
        // Nothing happens without reply text, or before AppContext.context has been set.
        if (reply.isEmpty() || AppContext.context == null) {
            return;
        }
        String token = MessageConfig.getInstance().getToken();
        List<Map<String, Object>> messages = feedback.messagesOf(token);
        if (messages.isEmpty()) {
            return;
        }
        Map<String, Object> last = messages.get(messages.size() - 1);
        // Only a newest message with senderId equal to uid, one the user sent, gets an answer; any
        // other newest message is left alone.
        if (last.get("senderId").equals(last.get("uid"))) {
            System.out.println("StartApp: support answers \"" + reply + "\"");
            feedback.reply(token, reply);
        }
    }

    /** Ten seconds of the main looper, with real time for the GL and worker threads meanwhile. */
    private static void idle(Activity activity) throws InterruptedException {
        // 200 rounds of 50 ms give ten seconds of looper time; the 20 ms sleeps add about four
        // seconds of real time for other threads.
        for (int i = 0; i < 200; i++) {
            // Checked every round, because a TextureView may only be laid out after some looper
            // work.
            showSurfaces(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * What the platform's renderer does on a device: each laid-out TextureView that has no surface
     * yet gets onSurfaceTextureAvailable with a SurfaceTexture of its size. Answers whether any did.
     */
    public static boolean showSurfaces(View view) {
        boolean shown = false;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // |= lets one child's surface mark the whole subtree while every child is still
                // visited.
                shown |= showSurfaces(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextureView && view.getWidth() > 0 && view.getHeight() > 0
                && ((TextureView) view).getSurfaceTextureListener() != null && SURFACES.add(view)) {
            // SURFACES.add is true only for an unseen view, so a surface is made once per view;
            // zero-size views, and views without a listener, are retried on later calls.
            SurfaceTexture surface = new SurfaceTexture(0);
            // The buffer is sized to the view, matching the width and height passed to
            // onSurfaceTextureAvailable.
            surface.setDefaultBufferSize(view.getWidth(), view.getHeight());
            ((TextureView) view).getSurfaceTextureListener()
                    .onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
            shown = true;
        }
        return shown;
    }

    private void click(Activity activity, String idName) {
        String text = null;
        if (idName.contains("=")) {
            // The split is at the first '=', so the typed text may itself contain '='.
            text = idName.substring(idName.indexOf('=') + 1);
            idName = idName.substring(0, idName.indexOf('='));
        }
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = null;
        // The showing dialog is searched first; the screen is searched only if the dialog has no
        // match.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            view = find(dialog.getWindow().getDecorView(), id, idName);
        }
        if (view == null) {
            view = find(activity.getWindow().getDecorView(), id, idName);
        }
        // a finger on a view that takes no taps lands on the nearest one around it that does (a list row)
        while (text == null && view != null && !view.isClickable() && view.getParent() instanceof View
                && ((View) view.getParent()).getId() != android.R.id.content) {
            // The climb stops below the content frame, and typing keeps the exact view that was
            // found.
            view = (View) view.getParent();
        }
        System.out.println("StartApp: " + (text == null ? "tap " : "type \"" + text + "\" into ") + idName
                + (view == null ? " (not on screen)" : ""));
        if (view != null && text != null) {
            ((android.widget.TextView) view).setText(text);
        } else if (view != null) {
            view.performClick();
        }
    }

    /** idName#n taps the n-th child (from 0) of the view with that id on screen: a row or tile of a list. */
    private static void tapChild(Activity activity, String tap) {
        String idName = tap.substring(0, tap.indexOf('#'));
        // The part after '#' must parse as an int; it counts the children currently attached,
        // which for a RecyclerView are only the rows laid out.
        int index = Integer.parseInt(tap.substring(tap.indexOf('#') + 1));
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        ViewGroup list = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            list = findOnScreen(dialog.getWindow().getDecorView(), id, index);
        }
        if (list == null) {
            list = findOnScreen(activity.getWindow().getDecorView(), id, index);
        }
        System.out.println("StartApp: tap " + tap + (list == null ? " (not on screen)" : ""));
        if (list != null) {
            list.getChildAt(index).performClick();
        }
    }

    /**
     * Depth-first search returning the first view with the id that has a child at index, is shown
     * and has visible area; a match failing these checks is skipped, and its descendants are still
     * searched.
     */
    private static ViewGroup findOnScreen(View view, int id, int index) {
        if (view.getId() == id && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > index
                && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return (ViewGroup) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewGroup found = findOnScreen(((ViewGroup) view).getChildAt(i), id, index);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view with that id, or else (a view without an id, such as a toolbar item) the one showing that text. */
    private static View find(View root, int id, String text) {
        View view = root.findViewById(id);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches substrings case-insensitively, so the loop keeps only an exact
        // match, and only when the id lookup found nothing.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (view == null && ((TextView) v).getText().toString().equals(text)) {
                view = v;
            }
        }
        return view;
    }

    private void snapshot(Activity activity) throws Exception {
        write(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        // A showing dialog is also written, under its own class name, so one step can produce two
        // files.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            write(dialog.getWindow().getDecorView(), dialog.getClass().getSimpleName());
        }
    }

    private void write(View view, String name) throws Exception {
        // An unlaid-out view of width or height 0 is drawn onto a 320×480 bitmap, since
        // createBitmap rejects a zero size.
        int w = view.getWidth() > 0 ? view.getWidth() : 320;
        int h = view.getHeight() > 0 ? view.getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The white fill makes areas the view leaves transparent show as white.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        // ++shot runs before formatting, so names start at "01-"; for example, the third file
        // written for a screen class X is "03-X.png".
        File file = new File(out, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("StartApp: wrote " + file);
    }

    private static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty key (eq is 0) are skipped; this also drops the
            // lone empty entry an empty property gives.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            // Order matters: booleans first, then "L"-suffixed longs, then ints. For example,
            // "n=3" gives int 3, "n=3L" gives long 3, and "n=abc" gives a string.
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
