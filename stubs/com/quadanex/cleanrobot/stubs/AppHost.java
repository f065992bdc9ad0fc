package com.quadanex.cleanrobot.stubs;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.quadanex.cleanrobot.ui.splash.ActivitySplash;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for Android's activity manager, the host's part of a run under Robolectric: it starts
 * the launcher activity, launches each activity that the app starts, keeps the back stack (pause,
 * stop, finish, results, the CLEAR_TOP and CLEAR_TASK launch flags), tells ActivityManager which
 * activity is on top, and lets the main looper run while the app's own threads work.
 */
public class AppHost {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** Intents for other apps (dialer, gallery, crop, settings, browser, market, home screen), in order; they are not launched. */
    public final List<Intent> outside = new ArrayList<>();
    /** Results of activities finished below the top, kept until their caller is on top again. */
    private final Map<Activity, Runnable> pendingResults = new HashMap<>();
    private final boolean print;

    public AppHost(boolean print) {
        this.print = print;
    }

    /** Starts the app as the launcher does and runs it for the given time. */
    public static AppHost start(boolean print, long millis) {
        AppHost host = new AppHost(print);
        host.launch(new Intent(RuntimeEnvironment.getApplication(), ActivitySplash.class), -1);
        host.run(millis);
        return host;
    }

    /** Launches one screen from the Intent the app builds for it (its path there is tested apart). */
    public static AppHost launchScreen(Intent intent) {
        AppHost host = new AppHost(false);
        host.launch(intent, -1);
        host.run(1000);
        return host;
    }

    /** The activity on top. */
    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        Activity top = top();
        if (!type.isInstance(top)) {
            throw new AssertionError("on top: " + top.getClass().getSimpleName() + ", not " + type.getSimpleName());
        }
        return (T) top;
    }

    /** Runs the main looper for the given time (on its clock), in steps that let other threads work. */
    public AppHost run(long millis) {
        for (long t = 0; t <= millis; t += 50) {
            step(2);
        }
        return this;
    }

    /** Lets other threads work for the given real time, then runs the main looper for 50 ms. */
    private void step(long realMillis) {
        try {
            Thread.sleep(realMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        settle();
    }

    /** Runs the main looper until the given screen is on top, for at most the given real time. */
    public <T extends Activity> T await(Class<T> type, long realMillis) {
        long end = System.currentTimeMillis() + realMillis;
        while (!type.isInstance(top()) && System.currentTimeMillis() < end) {
            run(100);
        }
        return top(type);
    }

    /** Runs the main looper until done, for at most the given real time; fails if it is not done by then. */
    public AppHost await(BooleanSupplier done, long realMillis) {
        long end = System.currentTimeMillis() + realMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                throw new AssertionError("not done after " + realMillis + " ms");
            }
            run(200);
        }
        return this;
    }

    /** Taps a view of the top screen, then lets the app answer. */
    public AppHost click(int id) {
        View view = top().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " on " + top().getClass().getSimpleName());
        }
        view.performClick();
        return run(1000);
    }

    /** The last intent for another app. */
    public Intent lastOutside() {
        return outside.get(outside.size() - 1);
    }

    /** Answers the last intent for another app that the top screen started for a result. */
    public AppHost answer(int resultCode, Intent data) {
        shadowOf(top()).receiveResult(lastOutside(), resultCode, data);
        return run(1000);
    }

    /**
     * Runs the main looper with its clock in step with real time, until done or for at most the
     * given real time: for screens whose own threads sleep (Wi-Fi scans, retries) while the main
     * looper's timeouts run.
     */
    public AppHost runReal(long realMillis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + realMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            step(50);
        }
        return this;
    }

    /**
     * Answers the top screen's last permission request as its user does in the system's dialog: the
     * request (an intent for the permission controller, kept in outside) gets its activity result
     * with the permissions and their results, so the screen's own dispatch ends the request.
     */
    public AppHost permit(boolean allow) {
        settle();
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent asked = null;
        for (Intent intent : outside) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                asked = intent;
            }
        }
        Intent answer = new Intent();
        answer.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions);
        answer.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(top()).receiveResult(asked, Activity.RESULT_OK, answer);
        return run(1000);
    }

    /** Presses Back on the top screen. */
    public AppHost back() {
        top().onBackPressed();
        return run(500);
    }

    private void settle() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                int requestCode = -1;
                ShadowActivity.IntentForResult forResult = stack.isEmpty() ? null : shadowOf(top()).peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    requestCode = shadowOf(top()).getNextStartedActivityForResult().requestCode;
                }
                if (next.getComponent() == null) {
                    // another app's; one started for a result is answered with answer()
                    outside.add(next);
                } else {
                    launch(next, requestCode);
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    finish(i);
                    changed = true;
                    break;
                }
            }
        }
    }

    private void launch(Intent intent, int requestCode) {
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.get().isFinishing()) {
            below.pause();
        }
        clear(intent);
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        tellTop();
        controller.setup();
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
        if (print) {
            System.out.println("screen: " + type.getSimpleName());
        }
    }

    /**
     * The launch flags, as Android applies them to a standard activity: FLAG_ACTIVITY_CLEAR_TASK
     * finishes the whole stack, FLAG_ACTIVITY_CLEAR_TOP the screens above the newest instance of the
     * target and that instance (none without one). settle() then stops and destroys them and passes
     * on their results.
     */
    private void clear(Intent intent) {
        int from = stack.size();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            from = 0;
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).getIntent().getComponent().getClassName().equals(intent.getComponent().getClassName())) {
                    from = i;
                    break;
                }
            }
        }
        for (int i = from; i < stack.size(); i++) {
            stack.get(i).get().finish();
        }
    }

    private void finish(int index) {
        ActivityController<? extends Activity> done = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        boolean wasTop = index == stack.size();
        if (wasTop) {
            done.pause();
        }
        if (requestCode >= 0 && index > 0) {
            final Activity caller = stack.get(index - 1).get();
            final ShadowActivity finished = shadowOf(done.get());
            final int resultCode = finished.getResultCode();
            final Intent data = finished.getResultIntent();
            // by the request code it was started with (a later start of the same Intent may reuse it)
            pendingResults.put(caller, () -> shadowOf(caller).callOnActivityResult(requestCode, resultCode, data));
        }
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            Runnable result = pendingResults.remove(below.get());
                if (result != null) {
                result.run();
            }
            tellTop();
            below.restart().resume();
            if (print) {
                System.out.println("screen: " + below.get().getClass().getSimpleName());
            }
        }
        done.stop().destroy();
    }

    /** What ActivityManager.getRunningTasks reports: the activity on top of the app's task. */
    private void tellTop() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        if (!stack.isEmpty()) {
            task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(),
                    stack.get(stack.size() - 1).getIntent().getComponent().getClassName());
        }
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /** Saves a PNG of the top screen. */
    public void savePng(File file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
