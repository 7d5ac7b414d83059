package com.jalbedor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.InitializationProvider;

import com.jalbedor.activity.LoginActivity;
import com.jalbedor.service.MonitorService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * The program's start: plays the device's host (launcher, activity manager, input, clock) around
 * the app under Robolectric, with the stand-in survey server in this process, and feeds it the
 * input of a script. Run with {@code mvn -q test -Dtest=KioskStart -Dstart.script=<file>}; see
 * src/start/README.md.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KioskStart {
    /**
     * Only components under this package are run here. Anything else the app starts is just
     * printed.
     */
    private static final String PACKAGE = "com.jalbedor";
    /**
     * Time moves in 50 ms steps. pass rounds up, so pass(120) lets 150 ms go by.
     */
    private static final long SLICE = 50;
    /**
     * Time given after each command, 12 slices, for work and animations to finish.
     */
    private static final long SETTLE = 600;

    private Application app;
    private File out;
    private ActivityController<? extends Activity> controller;
    private boolean serviceStarted;
    /**
     * Numbers the screenshots with at least two digits, so they sort in order.
     */
    private int screen;
    /**
     * Starts empty, so the first non-empty screen is always printed.
     */
    private String lastDump = "";
    /**
     * Names the screens shown before the script's first line.
     */
    private String command = "launch";

    @Test
    public void run() throws Throwable {
        String script = System.getProperty("start.script");
        if (script == null) throw new IllegalArgumentException("give the script: -Dstart.script=<file>");
        List<String> lines = Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);
        // With -Dstart.log=true, Robolectric's log goes to standard output.
        if (Boolean.getBoolean("start.log")) ShadowLog.stream = System.out;
        File state = new File(System.getProperty("start.state", "target/start-state"));
        state.mkdirs();
        out = new File(System.getProperty("start.out", "target/start-screens"));
        out.mkdirs();
        // Only earlier screenshots are removed, with names like "07-MainActivity-tap_x.png". Other
        // files in the folder stay.
        File[] old = out.listFiles((dir, name) -> name.matches("\\d\\d+-.*\\.png"));
        if (old != null) for (File f : old) f.delete();

        // the stand-in server, and the app pointed at it
        HttpServer server = (HttpServer) Class.forName("SurveyServer")
                .getMethod("start", int.class, File.class, File.class)
                .invoke(null, 0, new File("stubs/server/data"), state);
        // Port 0 lets the system pick a free port, which is read back here.
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        System.setProperty("survey.baseUrl", base + "webszerviz/");
        System.setProperty("survey.fileUrl", base);
        System.out.println("KioskStart: stand-in server at " + base + ", state in " + state);

        // process start: the manifest's start-up provider, then the launcher's intent
        app = RuntimeEnvironment.getApplication();
        // Runs the androidx start-up initializers as the manifest provider would, before any
        // activity. The authority is the library's default: the package plus ".androidx-startup".
        Robolectric.setupContentProvider(InitializationProvider.class, PACKAGE + ".androidx-startup");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, LoginActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        show(Robolectric.buildActivity(LoginActivity.class, launcher));
        pass(SETTLE);

        // Blank and comment lines are counted too, so the numbers in messages match the script
        // file.
        int number = 0;
        for (String raw : lines) {
            number++;
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            command = "line " + number + ": " + line;
            System.out.println("> " + command);
            // At most three words: "type editTextDeviceId hello world" puts "hello world" in
            // words[2].
            String[] words = line.split("\\s+", 3);
            // Everything after the first space: "wait 1500" gives "1500".
            String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
            switch (words[0]) {
                // continue skips the SETTLE wait, so only the script's own time passes.
                case "wait": pass(Long.parseLong(rest)); continue;
                case "type": ((EditText) find(words[1], null, EditText.class)).setText(words.length > 2 ? words[2] : ""); break;
                case "keys": {
                    // the keyboard types into the focused field, or else the empty one on screen
                    View focus = controller.get().getCurrentFocus();
                    ((EditText) (focus instanceof EditText ? focus : find(null, "", EditText.class))).append(rest);
                    break;
                }
                case "tap": find(words[1], null, View.class).performClick(); break;
                case "tapText": find(null, rest, View.class).performClick(); break;
                case "tapAt": touch(Float.parseFloat(words[1]), Float.parseFloat(words[2])); break;
                case "back": back(); break;
                case "broadcast": {
                    // "broadcast foreground {...}" splits into the action and the content, the
                    // same extras pullCommands sends.
                    String[] parts = rest.split("\\s+", 2);
                    Intent intent = new Intent("LOCAL_BROADCAST").putExtra("action", parts[0])
                            .putExtra("content", parts.length > 1 ? parts[1] : "");
                    LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
                    break;
                }
                default: throw new IllegalArgumentException("unknown command at " + command);
            }
            pass(SETTLE);
        }
        // stop(0) closes the server without waiting for exchanges in progress.
        server.stop(0);
        System.out.println("KioskStart: done, screens in " + out);
    }

    /** Lets time pass: real sleeps for the background threads, the same time on the main looper. */
    private void pass(long ms) throws Exception {
        for (long done = 0; done < ms; done += SLICE) {
            Thread.sleep(SLICE);
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SLICE));
                // a display frame moves the views' animations on (Robolectric draws no frames)
                animate(controller.get().getWindow().getDecorView());
                startedByTheApp();
            } catch (Throwable e) {
                // Any throwable from the main thread names the script line before it ends the run.
                System.out.println("KioskStart: the app crashed on the main thread after " + command);
                throw e;
            }
            // Checked every slice because the app may install its crash handler at any moment.
            watchCrashes();
            printIfChanged();
        }
    }

    private static void animate(View view) {
        Animation animation = view.getAnimation();
        // Advances a running animation to the current clock and leaves finished ones alone.
        if (animation != null && !animation.hasEnded()) {
            animation.getTransformation(SystemClock.uptimeMillis(), new Transformation());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) animate(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Activities and services the app started since the last look: its own run, others are printed. */
    private void startedByTheApp() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            Class<? extends Activity> cls = ownClass(intent, Activity.class);
            if (cls == null) { System.out.println("KioskStart: not run: " + intent); continue; }
            Activity current = controller.get();
            ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0);
            // As singleTop and singleTask do on a device, a non-standard activity already on top
            // and not finishing gets onNewIntent instead of a second instance.
            if (cls.isInstance(current) && !current.isFinishing() && info.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
                System.out.println("KioskStart: new intent to " + cls.getSimpleName());
                controller.pause().newIntent(intent).resume();
            } else {
                show(Robolectric.buildActivity(cls, intent));
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> cls = ownClass(intent, Object.class);
            // The service is started once. Later starts of it are only printed.
            if (cls == MonitorService.class && !serviceStarted) {
                serviceStarted = true;
                System.out.println("KioskStart: starting MonitorService");
                Robolectric.buildService(MonitorService.class, intent).create().startCommand(0, 1);
            } else {
                System.out.println("KioskStart: not run: " + intent);
            }
        }
    }

    private <T> Class<? extends T> ownClass(Intent intent, Class<T> type) {
        ComponentName component = intent.getComponent();
        // An intent without a component or for another package gives null, and so does a class
        // that is missing or not of the wanted type.
        if (component == null || !component.getPackageName().equals(PACKAGE)
                || !component.getClassName().startsWith(PACKAGE + ".")) return null;
        try {
            return Class.forName(component.getClassName()).asSubclass(type);
        } catch (ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    /** Brings up an activity as the device would: the one below pauses, the new one resumes on top. */
    private void show(ActivityController<? extends Activity> next) {
        ActivityController<? extends Activity> previous = controller;
        // Device order: the old activity pauses, the new one is created, resumed and focused, then
        // the old one stops and is destroyed only if it finished.
        if (previous != null) previous.pause();
        System.out.println("KioskStart: starting " + next.get().getClass().getSimpleName());
        controller = next;
        next.setup().windowFocusChanged(true);
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) previous.destroy();
        }
    }

    /** MainActivity's crash handler replaces the default one; crashes on other threads are shown first. */
    private void watchCrashes() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // No handler yet, or one already wrapped, is left as it is, so wrappers never stack.
        if (handler == null || handler instanceof Reporter) return;
        Thread.setDefaultUncaughtExceptionHandler(new Reporter(handler));
    }

    private static final class Reporter implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler next;

        Reporter(Thread.UncaughtExceptionHandler next) { this.next = next; }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            System.out.println("KioskStart: uncaught in thread " + thread.getName() + ", handed to "
                    + next.getClass().getSimpleName() + ":");
            e.printStackTrace(System.out);
            // The wrapped handler still runs, so the app's own crash handling is kept.
            next.uncaughtException(thread, e);
        }
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Where a showing dialog sits on the screen: centred on the activity's window. */
    private int[] dialogOffset(View decor, View dialogDecor) {
        // E.g. a 1280x800 window and a 600x400 dialog give (340, 200).
        return new int[]{(decor.getWidth() - dialogDecor.getWidth()) / 2, (decor.getHeight() - dialogDecor.getHeight()) / 2};
    }

    private void printIfChanged() throws Exception {
        // the window's own frame (decor, action bar root) is left out of the text
        View decor = controller.get().getWindow().getDecorView();
        StringBuilder dump = new StringBuilder();
        // Dialog views are dumped one level deeper and shifted by the dialog's offset, so their
        // positions are screen positions.
        dump(decor.findViewById(android.R.id.content), 0, 0, 0, dump);
        Dialog dialog = dialog();
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            int[] offset = dialogOffset(decor, dialogDecor);
            dump.append("  dialog ").append(dialog.getClass().getName()).append('\n');
            dump(dialogDecor.findViewById(android.R.id.content), 1, offset[0], offset[1], dump);
        }
        String text = dump.toString();
        // An unchanged screen is neither printed nor saved.
        if (text.equals(lastDump)) return;
        lastDump = text;
        screen++;
        // E.g. screen 3 of MainActivity after "tap textViewOK" gives
        // "03-MainActivity-tap_textViewOK", cut to 48 characters.
        String name = String.format("%02d-%s-%s", screen, controller.get().getClass().getSimpleName(),
                command.replaceFirst("^line \\d+: ", "").replaceAll("[^A-Za-z0-9]+", "_"));
        name = name.substring(0, Math.min(name.length(), 48));
        System.out.println("== screen " + screen + " after " + command + " (" + name + ".png)");
        System.out.print(text);
        save(decor, dialog, new File(out, name + ".png"));
    }

    private void dump(View view, int depth, int dx, int dy, StringBuilder dump) {
        // Hidden or zero-sized views are left out together with their children, as they cannot be
        // seen or tapped.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) return;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        dump.append("  ".repeat(depth + 1)).append(name(view));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Line breaks are escaped so each view stays on one line.
            dump.append(" \"").append(textView.getText().toString().replace("\n", "\\n")).append('"');
            if (view instanceof EditText && textView.getText().length() == 0 && textView.getHint() != null) {
                dump.append(" hint \"").append(textView.getHint()).append('"');
            }
        }
        if (view instanceof Checkable && ((Checkable) view).isChecked()) dump.append(" checked");
        if (!view.isEnabled()) dump.append(" disabled");
        // The centre point, usable with tapAt: a 200x60 view at 100,40 prints "@200,70 200x60".
        dump.append(" @").append(dx + at[0] + view.getWidth() / 2).append(',').append(dy + at[1] + view.getHeight() / 2)
                .append(' ').append(view.getWidth()).append('x').append(view.getHeight()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), depth + 1, dx, dy, dump);
        }
    }

    private String name(View view) {
        // ids made at run time (View.generateViewId) have no package byte and no name
        if (view.getId() != View.NO_ID && (view.getId() & 0xFF000000) != 0) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException unnamed) {
                // fall back to the class name
            }
        }
        return view.getClass().getSimpleName();
    }

    private void save(View decor, Dialog dialog, File file) throws Exception {
        // createBitmap rejects a zero size, so a window not yet laid out gives no picture.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            int[] offset = dialogOffset(decor, dialogDecor);
            // A half-opaque black dims the activity under the dialog.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.translate(offset[0], offset[1]);
            dialogDecor.draw(canvas);
        }
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /** The visible view with that id name (or that text), in a showing dialog first. */
    private View find(String idName, String text, Class<?> type) {
        Dialog dialog = dialog();
        View found = dialog == null ? null : search(dialog.getWindow().getDecorView(), idName, text, type);
        if (found == null) found = search(controller.get().getWindow().getDecorView(), idName, text, type);
        if (found != null) return found;
        // A missing view ends the run, after printing the last screen to show what was there.
        System.out.println("KioskStart: ERROR at " + command + ": no visible " + type.getSimpleName()
                + (idName != null ? " with id " + idName : " with text \"" + text + "\"") + "; the screen:");
        System.out.print(lastDump);
        throw new AssertionError("view not found at " + command);
    }

    private View search(View view, String idName, String text, Class<?> type) {
        // Hidden subtrees are never searched, so a command only finds what is on screen.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) return null;
        // With no id, the text "" matches an empty field, which "keys" relies on.
        boolean match = idName != null ? name(view).equals(idName)
                : view instanceof TextView && ((TextView) view).getText().toString().equals(text);
        if (match && type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // the last child is drawn on top, so it is looked at first
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = search(group.getChildAt(i), idName, text, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger down and up at a point of the screen, on a showing dialog if there is one. */
    private void touch(float x, float y) {
        View target = controller.get().getWindow().getDecorView();
        Dialog dialog = dialog();
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            int[] offset = dialogOffset(target, dialogDecor);
            target = dialogDecor;
            x -= offset[0];
            y -= offset[1];
        }
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        target.dispatchTouchEvent(press);
        press.recycle();
        // The press lasts one 50 ms slice, well short of the long-press delay, and the looper runs
        // between down and up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SLICE));
        MotionEvent release = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        target.dispatchTouchEvent(release);
        release.recycle();
    }

    private void back() {
        Dialog dialog = dialog();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // A showing dialog takes Back first, as on a device.
        if (dialog != null) {
            dialog.dispatchKeyEvent(down);
            dialog.dispatchKeyEvent(up);
        } else {
            controller.get().dispatchKeyEvent(down);
            controller.get().dispatchKeyEvent(up);
        }
    }
}
