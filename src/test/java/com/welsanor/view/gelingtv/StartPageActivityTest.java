/*
 * Checks how the splash screen reacts to its card reply. An in-date card is shown as a GIF and OK
 * opens the membership order. An out-of-date card falls back to the built-in GIF, code 1 opens the
 * order at once, and a failed request goes home. The helpers count backend calls to the card
 * endpoint so a test knows the reply has come, and they drain the shadow's queue of started
 * screens to find one among several. Two tests hold the card request at its connection, to check
 * that a key pressed first decides the outcome and that a late reply starts nothing more.
 */
package com.welsanor.view.gelingtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import carsh.CrashApplication;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {
    /**
     * The same path is used both to override the card reply and to count how often the splash
     * asked for it.
     */
    private static final String CARD = "Api2/Card/Loading";

    @After
    public void tearDown() {
        server.BackendServer.reset();
    }

    @Test
    public void splashShowsAndBackOpensHome() throws Exception {
        server.BackendServer.start();
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof CrashApplication);
        GifImageView gif = activity.findViewById(R.id.gifView);
        Device.waitFor(() -> gif.getDrawable() instanceof GifDrawable);

        // Several intents can be queued before the home screen, so the loop discards them until it
        // reaches InfantIntelligenceActivity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Device.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(InfantIntelligenceActivity.class.getName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(InfantIntelligenceActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Starts the splash and waits for its card reply to be handled. */
    private StartPageActivity splash() throws Exception {
        server.BackendServer.start();
        // The count is read before the activity is built, so the wait below ends only on this
        // splash's own request and not on an earlier one.
        int asked = server.BackendServer.calls(CARD);
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        Device.waitFor(() -> server.BackendServer.calls(CARD) > asked);
        return activity;
    }

    /**
     * On each poll this drains every queued start-for-result and keeps the last one aimed at type.
     * Intents with no component are skipped. Because the queue is consumed, a later call sees only
     * screens started after this one.
     */
    private static ShadowActivity.IntentForResult started(StartPageActivity activity, Class<?> type) throws Exception {
        ShadowActivity.IntentForResult[] found = {null};
        Device.waitFor(() -> {
            for (ShadowActivity.IntentForResult i; (i = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                if (i.intent.getComponent() != null && i.intent.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int gifWidth(GifImageView gif) {
        return ((BitmapDrawable) gif.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void cardInDateShowsItsGifAndOkOpensVipOrder() throws Exception {
        StartPageActivity activity = splash();
        GifImageView gif = activity.findViewById(R.id.gifView);
        Device.waitFor(() -> gif.getDrawable() instanceof GifDrawable);
        assertEquals(1, gifWidth(gif)); // the served card, not the built-in 16x9 start_page

        Remote.press(gif, KeyEvent.KEYCODE_ENTER);
        // Request code 1 shows the membership page was started for a result. The splash stays open
        // so it can receive that result.
        assertEquals(1, started(activity, VIPOrderActivity.class).requestCode);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cardOutOfDateShowsBuiltInGif() throws Exception {
        server.BackendServer.start();
        // A card whose end date has passed is not shown. The gif view should hold the built-in
        // image instead, recognised by its width of 16.
        server.BackendServer.override(CARD, "{\"code\":0,\"msg\":\"ok\",\"image\":\"http://images.example/Uploads/card/old.gif\","
                + "\"start\":\"2017-01-01\",\"end\":\"2017-12-31\"}");
        GifImageView gif = splash().findViewById(R.id.gifView);
        Device.waitFor(() -> gif.getDrawable() instanceof GifDrawable);
        assertEquals(16, gifWidth(gif));
    }

    @Test
    public void code1OpensVipOrder() throws Exception {
        server.BackendServer.start();
        server.BackendServer.override(CARD, "{\"code\":1,\"msg\":null}");
        StartPageActivity activity = splash();
        assertEquals(1, started(activity, VIPOrderActivity.class).requestCode);
    }

    @Test
    public void failedRequestOpensHome() throws Exception {
        server.BackendServer.start();
        // A null override makes the card request fail; the splash then starts home and finishes.
        server.BackendServer.override(CARD, null);
        StartPageActivity activity = splash();
        started(activity, InfantIntelligenceActivity.class);
        assertTrue(activity.isFinishing());
    }

    /** Starts the splash with its card request held at its connection until the key is pressed, then lets the reply (code -1: no card) come. */
    private StartPageActivity keyBeforeTheReply(int key) throws Exception {
        server.BackendServer.start();
        server.BackendServer.override(CARD, "{\"code\":-1,\"msg\":\"\"}");
        CountDownLatch pressed = new CountDownLatch(1);
        StartPageActivity[] splash = {null};
        // The first callback sees each connection and blocks only the card request until the latch
        // is released, for at most 10 seconds. The second callback runs the splash in the
        // meantime.
        Remote.connections(uri -> {
            if (uri.getPath().endsWith("Card/Loading")) {
                try {
                    pressed.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, () -> {
            int asked = server.BackendServer.calls(CARD);
            splash[0] = Robolectric.buildActivity(StartPageActivity.class).setup().get();
            // The key is delivered and the main looper drained while the reply is still held, so
            // the key's effect is complete before the reply can arrive.
            splash[0].onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
            shadowOf(Looper.getMainLooper()).idle();
            pressed.countDown();
            // After the latch opens, this waits for the request to be counted, then sleeps and
            // idles again. That gives the late code -1 reply time to reach the main thread and be
            // handled before the caller inspects the splash.
            Device.waitFor(() -> server.BackendServer.calls(CARD) > asked);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        });
        return splash[0];
    }

    /** The screens that the splash has opened since the last call, in order. */
    private static List<ShadowActivity.IntentForResult> opened(StartPageActivity activity) {
        List<ShadowActivity.IntentForResult> opened = new ArrayList<>();
        // Intents with no component are dropped, so names can always read a component's short
        // class name.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (i.intent.getComponent() != null) opened.add(i);
        }
        return opened;
    }

    private static String names(List<ShadowActivity.IntentForResult> opened) {
        List<String> names = new ArrayList<>();
        // Short class names are relative to the package, which is why the expected strings start
        // with a dot, as in [.InfantIntelligenceActivity].
        for (ShadowActivity.IntentForResult i : opened) names.add(i.intent.getComponent().getShortClassName());
        return names.toString();
    }

    @Test
    public void aReplyAfterBackOpensHomeNoMore() throws Exception {
        StartPageActivity activity = keyBeforeTheReply(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        // Exactly one home screen is expected: the reply that came after BACK must not open it a
        // second time.
        assertEquals("[.InfantIntelligenceActivity]", names(opened(activity)));
    }

    @Test
    public void aReplyAfterOkLeavesTheMembershipPageOnTop() throws Exception {
        StartPageActivity activity = keyBeforeTheReply(KeyEvent.KEYCODE_ENTER);
        assertFalse(activity.isFinishing());
        List<ShadowActivity.IntentForResult> opened = opened(activity);
        assertEquals("[.VIPOrderActivity]", names(opened));
        assertEquals(1, opened.get(0).requestCode);
        // the membership page closes with 7: the splash opens home
        shadowOf(activity).receiveResult(opened.get(0).intent, 7, null);
        started(activity, InfantIntelligenceActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aScreenDestroyedWithoutFinishLeavesTheActivityList() throws Exception {
        server.BackendServer.start();
        ActivityController<StartPageActivity> controller = Robolectric.buildActivity(StartPageActivity.class).setup();
        StartPageActivity first = controller.get();
        assertTrue(CrashApplication.activities.contains(first));
        // recreate destroys the first instance without finish and builds a new one.
        // CrashApplication.activities must drop the destroyed instance and hold its replacement.
        controller.recreate(); // a configuration change
        assertFalse(CrashApplication.activities.contains(first));
        assertTrue(CrashApplication.activities.contains(controller.get()));
    }
}
