/*
 * Runs the app's launcher activity inside a Robolectric test and turns standard input into key
 * presses, text and activity starts, printing the visible views after each step. main runs the
 * Session test through JUnitCore. Session keeps its own stack of ActivityControllers in place of
 * the activity manager. open pushes and sets up an activity, settle idles the main looper and adds
 * or removes activities as the app starts or finishes them, and print shows whichever window has
 * key focus. server.BackendServer is started first so network calls get answers.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app under Robolectric, which plays the device, and drives it with typed commands:
 * up, down, left, right, center, enter, back, menu; "text ..." into the focused field;
 * "start Activity [key=value ...]" (or "--ei key int", "--ed key double"); "quit". After each command it prints the screen.
 * Run: mvn -q -B test-compile exec:exec
 */
public class Launcher {
    public static void main(String[] args) {
        // System.exit ends the process even if app worker threads are still alive; the exit code
        // is 0 only when the run passed.
        System.exit(new JUnitCore().run(Session.class).wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        /** The host's activity stack: each entry knows who asked for it and with which request code. */
        static class Entry {
            ActivityController<? extends Activity> controller;
            /**
             * The activity that asked for this one; it is null for the launcher and for typed
             * start commands.
             */
            Activity caller;
            Intent intent;
            /**
             * -1 marks an activity started without a result request, so settle returns nothing
             * when it finishes.
             */
            int requestCode = -1;
        }

        /**
         * The top of the stack is the head: push and peek both work on the first element.
         */
        private final Deque<Entry> stack = new ArrayDeque<>();
        /**
         * Compared by reference, so each toast object is printed once across commands.
         */
        private CharSequence lastToast;

        @Test
        public void run() throws Exception {
            server.BackendServer.start();
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV has no touch mode
            // Granted up front, so PermissionUtil.verifyStoragePermissions finds write permission
            // and opens no request dialog.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Registers each media source from the backend with ShadowMediaPlayer, using the map
            // value as its duration and 0 as its preparation delay.
            for (Map.Entry<String, Integer> m : server.BackendServer.media().entrySet()) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m.getKey()), new ShadowMediaPlayer.MediaInfo(m.getValue(), 0));
            }
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // get(0) takes the first launcher activity in this package; if none is declared it
            // throws IndexOutOfBoundsException.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            open(null, main.setClassName(info.activityInfo.packageName, info.activityInfo.name), -1);
            settle();
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            // The loop ends at the end of input, on "quit", or when the stack empties because the
            // last activity finished.
            for (String line; (line = in.readLine()) != null && !stack.isEmpty(); ) {
                line = line.trim();
                if (line.equals("quit")) break;
                if (line.isEmpty()) continue;
                System.out.println("> " + line);
                command(line);
                settle();
                print();
            }
        }

        private void command(String line) throws Exception {
            if (line.startsWith("text ")) {
                // Text is appended after the field's current content, without key events; a field
                // without focus gets nothing.
                View focus = window().findFocus();
                if (focus instanceof EditText) ((EditText) focus).append(line.substring(5));
                else System.out.println("(no text field has focus)");
            } else if (line.startsWith("start ")) {
                String[] words = line.substring(6).trim().split("\\s+");
                // A bare class name is prefixed with the app's fixed package, while a dotted name
                // is used as given.
                String name = words[0].contains(".") ? words[0] : "com.welsanor.view.gelingtv." + words[0];
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
                for (int i = 1; i < words.length; i++) {
                    // --ei and --ed consume the next two words as key and value. For example,
                    // "start Foo --ei id 3 name=a" puts int id=3 and string name="a". A missing
                    // value or bad number throws and ends the run.
                    if (words[i].equals("--ei")) intent.putExtra(words[++i], Integer.parseInt(words[++i]));
                    else if (words[i].equals("--ed")) intent.putExtra(words[++i], Double.parseDouble(words[++i]));
                    else {
                        String[] kv = words[i].split("=", 2);
                        // split with limit 2 keeps further "=" in the value, so "q=a=b" gives q →
                        // "a=b". A word without "=" becomes a key with an empty string.
                        intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
                    }
                }
                open(null, intent, -1);
            } else for (String word : line.split("\\s+")) { // "back back": keys pressed in a row, as a quick double press
                String key = word.toUpperCase();
                // Other words are used as the suffix directly, so "enter" gives KEYCODE_ENTER and
                // "back" gives KEYCODE_BACK. An unknown word throws NoSuchFieldException.
                if (key.matches("UP|DOWN|LEFT|RIGHT|CENTER")) key = "DPAD_" + key;
                int code = KeyEvent.class.getField("KEYCODE_" + key).getInt(null);
                long now = SystemClock.uptimeMillis();
                // Each word sends a down event and then an up event with the same timestamp and
                // repeat count 0.
                window().getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
                window().getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
            }
        }

        /** The window that has the keys: the showing dialog, or else the top activity. */
        private View window() {
            // The latest dialog may already be dismissed, hence the isShowing check before it
            // takes the keys.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View decor = dialog.getWindow().getDecorView();
                // The dialog's view root is given window focus so that findFocus and key handling
                // work inside it.
                if (!decor.hasWindowFocus()) decor.getViewRootImpl().windowFocusChanged(true);
                return decor;
            }
            // The stack is never empty here, because the run loop and print both check it first.
            return stack.peek().controller.get().getWindow().getDecorView();
        }

        private void open(Activity caller, Intent intent, int requestCode) {
            Class<? extends Activity> type;
            try {
                // A missing component, an unknown class or a non-activity class all throw. The
                // intent is then only reported, so the stack is unchanged.
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (Exception e) {
                System.out.println("(the device would start: " + intent + ")");
                return;
            }
            // The covered activity is paused and stopped before the new one is built, as when one
            // activity covers another.
            if (!stack.isEmpty()) stack.peek().controller.pause().stop();
            Entry entry = new Entry();
            entry.caller = caller;
            entry.intent = intent;
            entry.requestCode = requestCode;
            entry.controller = Robolectric.buildActivity(type, intent);
            stack.push(entry);
            // setup runs create, start, post-create, resume and visible; window focus is then set
            // explicitly so focus behaves as in a focused window.
            entry.controller.setup().windowFocusChanged(true);
        }

        /** Lets the app run: worker threads, the main looper's time, started and finished activities. */
        private void settle() throws Exception {
            // At most 20 rounds of 50 ms real time and 150 ms looper time, so 1 s real and 3 s
            // simulated when nothing happens. Any start or finish resets the count, so a chain of
            // activities can take longer.
            for (int i = 0; i < 20 && !stack.isEmpty(); i++) {
                // The real sleep lets worker threads, such as network calls, make progress before
                // the results they posted are run.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
                Activity top = stack.peek().controller.get();
                // Only starts made by the top activity are checked; each one found is pushed with
                // its request code.
                ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
                if (started != null) {
                    open(top, started.intent, started.requestCode);
                    i = 0;
                    continue;
                }
                // The entries are copied to an array because they are removed during the loop, and
                // an activity below the top can finish as well.
                for (Entry e : stack.toArray(new Entry[0])) {
                    if (e.controller.get().isFinishing()) {
                        boolean wasTop = e == stack.peek();
                        stack.remove(e);
                        e.controller.pause().stop().destroy();
                        // A result goes only to a caller that asked with a non-negative code and
                        // is not itself finishing. It carries the original intent and the finished
                        // activity's result code and data, and it arrives before the caller
                        // resumes.
                        if (e.caller != null && e.requestCode >= 0 && !e.caller.isFinishing()) {
                            ShadowActivity result = shadowOf(e.controller.get());
                            shadowOf(e.caller).receiveResult(e.intent, result.getResultCode(), result.getResultIntent());
                        }
                        // Only removing the top entry resumes the one beneath it; removing a lower
                        // entry leaves the visible activity untouched.
                        if (wasTop && !stack.isEmpty()) stack.peek().controller.restart().resume().windowFocusChanged(true);
                        i = 0;
                    }
                }
            }
        }

        private void print() {
            if (stack.isEmpty()) {
                System.out.println("(the app has ended)");
                return;
            }
            View root = window();
            // The screen is labelled with the activity's class name when keys go to its window, or
            // "dialog" otherwise.
            System.out.println("== " + (root == stack.peek().controller.get().getWindow().getDecorView()
                    ? stack.peek().controller.get().getClass().getSimpleName() : "dialog"));
            print(root);
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            // A new toast with identical text still prints, while the same toast object is not
            // repeated.
            if (toast != null && toast != lastToast) System.out.println("toast: " + toast);
            lastToast = toast;
        }

        private void print(View view) {
            // Views that are gone, invisible or under a hidden parent are skipped together with
            // their children.
            if (!view.isShown()) return;
            String mark = view.isFocused() ? "* " : "  ";
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(mark + ((TextView) view).getText());
            } else if (view.isFocused()) {
                System.out.println(mark + "[" + view.getClass().getSimpleName()
                        + ((view.getId() >>> 24) == 0x7f ? " " + view.getResources().getResourceEntryName(view.getId()) : "") + "]");
            }
            if (view instanceof ViewGroup) {
                // The walk is depth-first in child index order.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
