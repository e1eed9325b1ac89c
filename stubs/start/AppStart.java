/*
 * The start (not part of the app): Robolectric is the Android host here. It launches the app as
 * Android does (the application and the launcher activity from the manifest), with the local
 * replacement services running, lets the main looper run the posted and delayed work, answers the
 * system's permission prompt as a user who allows, and plays the user's part: once the app is up
 * the user leaves it and comes back, then the Unity stand-in plays the calls file, then the user
 * presses back (unless the game closed the app). Then it exits: Bugly leaves threads (its uploads
 * are pointed at this machine, where nothing takes them). README:
 * "Start the app".
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.privetix.appconfig.AppConfigManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import localserver.LocalServices;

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

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppStart {
    private static ShadowActivity.PermissionsRequest answered;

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
        System.out.println("[start] ended, " + UnityPlayer.messages.size() + " messages to Unity"
                + (result.wasSuccessful() ? "" : ", FAILED"));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        LocalServices.start();
        try {
            ActivityController<? extends Activity> launcher = launch();
            System.out.println("[start] the user leaves the app and comes back");
            launcher.pause().stop();
            settle(launcher.get(), true);
            launcher.restart().start().resume();
            settle(launcher.get(), true);
            UnityPlayer.play(System.getProperty("calls"), () -> settle(launcher.get(), true));
            if (!launcher.get().isFinishing()) {
                System.out.println("[start] the user presses back");
                launcher.get().onBackPressed();
            }
            launcher.pause().stop().destroy();
            settle(launcher.get(), true);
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
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[start] " + application.getClass().getName() + " started, launching " + launcher.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        settle(controller.get(), true);
        return controller;
    }

    /**
     * Lets the main looper run its posted and delayed work over 4 s of its clock while other
     * threads get real time; a permission prompt of the activity is answered as the user chooses.
     */
    public static void settle(Activity activity, boolean allowPermissions) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            answerPermissionPrompt(activity, allowPermissions);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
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
