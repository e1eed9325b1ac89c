/*
 * The start (not part of the app): Robolectric is the Android host here. It launches the app as
 * Android does (the application and the launcher activity from the manifest), with the local
 * replacement services running, lets the main looper run the posted and delayed work, does the
 * system's part (opens the activities the app starts and closes those that finish, shows toasts,
 * answers the permission prompt as a user who allows), and plays the user's part: once the app is
 * up the user leaves it and comes back, then the Unity stand-in plays the calls file, then the user
 * taps the game and presses back on each screen left open; last it lists the events that the log
 * service received. Then it exits: Bugly leaves threads (its uploads
 * are pointed at this machine, where nothing takes them). README:
 * "Start the app".
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.privetix.appconfig.AppConfigManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import localserver.LocalServices;
import localserver.LogService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppStart {
    /** The activities on screen, the launcher first and the one in front last. */
    private static final Deque<ActivityController<? extends Activity>> SCREENS = new ArrayDeque<>();
    private static ShadowActivity.PermissionsRequest answered;
    private static int toasts;
    private static Dialog shownDialog;

    /** args: the calls file. */
    public static void main(String[] args) {
        if (args.length != 1) {
            System.out.println("usage: AppStart <calls file>");
            System.exit(2);
        }
        System.setProperty("calls", args[0]);
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "[start] ended" : "[start] FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        LocalServices.start();
        try {
            ActivityController<? extends Activity> launcher = launch();
            System.out.println("[start] the user leaves the app and comes back");
            launcher.pause().stop();
            settle(true);
            launcher.restart().resume();
            settle(true);
            UnityPlayer.play(System.getProperty("calls"), () -> settle(true));
            if (!SCREENS.isEmpty()) {
                System.out.println("[start] the user taps the game");
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                    SCREENS.peekFirst().get().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, 200 + action, 0));
                }
                settle(true);
            }
            for (int i = 0; i < 5 && !SCREENS.isEmpty(); i++) {
                ActivityController<? extends Activity> top = SCREENS.peekLast();
                if (!top.get().isFinishing()) {
                    System.out.println("[start] the user presses back on " + top.get().getClass().getSimpleName());
                    top.get().onBackPressed();
                }
                if (SCREENS.size() == 1) {
                    top.pause().stop().destroy();
                    SCREENS.clear();
                }
                settle(true);
            }
            System.out.println("[start] " + UnityPlayer.messages.size() + " messages went to Unity");
            Map<String, Integer> events = new LinkedHashMap<>();
            for (JSONObject log : LogService.received()) {
                events.merge(log.getString("event_name"), 1, Integer::sum);
            }
            System.out.println("[start] the log service received (event: times) " + events);
        } finally {
            LocalServices.stop();
        }
    }

    /** Starts the manifest's launcher activity as Android does and lets its start-up work run. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        // Bugly's uploads go to this machine, where nothing takes them.
        CrashReport.setServerUrl(AppConfigManager.getInstance().getBaseUrl() + "bugly");
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        System.out.println("[start] " + application.getClass().getName() + " started");
        SCREENS.clear();
        toasts = 0;
        ActivityController<? extends Activity> controller = open(intent);
        settle(true);
        return controller;
    }

    /** The activity in front. */
    public static Activity top() {
        return SCREENS.peekLast().get();
    }

    /**
     * Lets the main looper run its posted and delayed work over 4 s of its clock while other
     * threads get real time. Meanwhile it does the system's part: opens the activities the app
     * starts over the one in front and closes those that finished, shows toasts, and answers a
     * permission prompt as the user chooses.
     */
    public static void settle(boolean allowPermissions) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (ActivityController<? extends Activity> screen : SCREENS) {
                answerPermissionPrompt(screen.get(), allowPermissions);
            }
            followActivities();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                shownDialog = dialog;
                System.out.println("[start] dialog: " + texts(dialog.getWindow().getDecorView()));
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("[start] toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static ActivityController<? extends Activity> open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("[start] " + type.getSimpleName() + " opens");
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            SCREENS.addLast(controller);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
    }

    private static void followActivities() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue; // the permission prompt: answered above
            }
            ActivityController<? extends Activity> below = SCREENS.peekLast();
            below.pause();
            open(next);
            below.stop();
        }
        ActivityController<? extends Activity> top = SCREENS.peekLast();
        if (SCREENS.size() > 1 && top.get().isFinishing()) {
            SCREENS.removeLast();
            top.pause();
            SCREENS.peekLast().restart().resume();
            top.stop().destroy();
            System.out.println("[start] " + top.get().getClass().getSimpleName() + " closed");
        }
    }

    private static void answerPermissionPrompt(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        System.out.println("[start] permission prompt " + Arrays.toString(request.requestedPermissions)
                + (allow ? ": allowed" : ": denied"));
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf((Application) activity.getApplicationContext()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
