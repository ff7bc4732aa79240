package com.miretor.wings.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miretor.wings.data.client.UrlProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Android's part in running the app under Robolectric: it starts the manifest's application and
 * launcher activity as a device would, with the backend URL set through the app's own UrlProvider,
 * then keeps the main thread running and does what the system does for the app: it opens the
 * activities the app starts (and hands results back to the ones that asked for them), answers
 * permission requests by granting them, and finishes activities the app finishes. Each screen and
 * dialog it reaches is printed as its visible text and saved as a PNG under target/screens.
 */
public class Host {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final List<Intent> outside = new ArrayList<>();
    private final List<Dialog> seenDialogs = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private final boolean screenshots;
    private int shot;

    private Host(boolean screenshots) {
        this.screenshots = screenshots;
    }

    /** Starts the app's launcher activity against the backend at {@code baseUrl}. */
    public static Host start(String baseUrl, boolean screenshots) {
        Application app = RuntimeEnvironment.getApplication();
        UrlProvider.setUrlProviderInstance(() -> baseUrl);
        // The media decoder's part: every video the app plays lasts a second and is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Host host = new Host(screenshots);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        host.open(launch, -1);
        host.run();
        return host;
    }

    /** Keeps the main thread going for a while: about two seconds without news, or until idle. */
    public void run() {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1500) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            }
            sleep(25);
        }
    }

    /** Runs until {@code type} is the top activity; fails after 60 seconds (a loaded machine is slow). */
    public <T extends Activity> T waitFor(Class<T> type) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            step();
            Activity top = top();
            if (type.isInstance(top)) {
                run();
                return type.cast(top());
            }
            sleep(25);
        }
        throw new AssertionError("never reached " + type.getSimpleName() + "; log:\n" + String.join("\n", log));
    }

    /** Runs until a showing dialog holds the view {@code id}; fails after 60 seconds. */
    public Dialog waitForDialog(int id) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            step();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
            sleep(25);
        }
        throw new AssertionError("never showed a dialog with " + id + "; log:\n" + String.join("\n", log));
    }

    /** Rebuilds the top activity from its saved state, as Android does when the device turns. */
    public void recreate() {
        stack.get(stack.size() - 1).recreate();
        run();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Intents for other apps (browser, dialer, mail …) that the app started. */
    public List<Intent> outsideIntents() {
        return outside;
    }

    public List<String> log() {
        return log;
    }

    /** Android handing the app an intent from outside it (e.g. a link tapped in another app). */
    public void deliver(Intent intent) {
        open(intent, -1);
        run();
    }

    /** The user taps a notification or one of its actions: the system starts the activity its intent names. */
    public void tap(PendingIntent pending) {
        deliver(shadowOf(pending).getSavedIntent());
    }

    /** Clicks a view and lets the app react. */
    public void click(View view) {
        view.performClick();
        run();
    }

    private boolean step() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean news = false;
        Activity top = top();
        if (top != null) {
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(top).getNextStartedActivityForResult()) != null) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                    grant(top, started);
                } else {
                    open(started.intent, started.requestCode);
                }
                news = true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                stack.remove(i);
                Integer requestCode = requestCodes.remove(activity);
                Activity parent = i > 0 ? stack.get(i - 1).get() : null;
                ShadowActivity finished = shadowOf(activity);
                controller.pause().stop().destroy();
                if (parent != null && requestCode != null) {
                    shadowOf(parent).callOnActivityResult(requestCode, finished.getResultCode(), finished.getResultIntent());
                }
                if (i > 0 && i == stack.size()) {
                    controller = stack.get(i - 1);
                    controller.resume();
                    report(controller.get());
                }
                news = true;
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && !seenDialogs.contains(dialog)) {
            seenDialogs.add(dialog);
            describe("dialog", dialog.getWindow().getDecorView());
            news = true;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return news;
    }

    /** The permission dialog, answered "allow" for each permission the app asks for. */
    private static void grant(Activity activity, ShadowActivity.IntentForResult request) {
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).internalCallDispatchActivityResult(
                "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
    }

    private void open(Intent intent, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        if (target == null || !app.getPackageName().equals(target.activityInfo.packageName)) {
            outside.add(intent);
            log.add("== outside: " + intent);
            System.out.println(log.get(log.size() - 1));
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            if (requestCode >= 0) {
                requestCodes.put(controller.get(), requestCode);
            }
            controller.setup();
            report(controller.get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void report(Activity activity) {
        if (!activity.isFinishing()) {
            describe(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        }
    }

    private void describe(String name, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        String line = "== " + name + ": " + String.join(" | ", texts);
        log.add(line);
        System.out.println(line);
        if (screenshots) {
            save(name, root);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            } else if (((TextView) view).getHint() != null) {
                texts.add("[" + ((TextView) view).getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private void save(String name, View root) {
        int width = root.getWidth() > 0 ? root.getWidth() : 360;
        int height = root.getHeight() > 0 ? root.getHeight() : 640;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
