package com.telrabex.pyramidphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;
import com.telrabex.pyramidphotoeditor.util.AppUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

final class TestUtil {
    private TestUtil() {}

    static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    /** Idles the (PAUSED) main looper until the condition holds, for at most timeoutMs. */
    static boolean idleMainUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /**
     * Starts the app as a launcher does: the manifest's MAIN/LAUNCHER activity. Unless a test
     * serves the app list, its request goes to a closed port on this machine.
     */
    static Activity launch() throws Exception {
        if (!AppUtils.serverUrl.startsWith("http://127.0.0.1:")) AppUtils.serverUrl = "http://127.0.0.1:1/appslist.php";
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return open(intent);
    }

    /** Creates, starts, resumes and shows the activity that the intent names. */
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the activity that the given one started last. */
    static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing started from " + from);
        return open(next);
    }

    /** Opens the editor the way the start screen does after a photo was picked. */
    static Activity openEditor(File photo) throws Exception {
        Activity start = launch();
        start.findViewById(R.id.btn_start_frms).performClick();
        Intent pick = shadowOf(start).getNextStartedActivityForResult().intent;
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return follow(start);
    }

    /** A PNG of the given size in one colour. */
    static File picture(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".png", context().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Call before tests that use FileProvider with an external-path root.
     * 1. Robolectric puts Environment.getExternalStoragePublicDirectory(type) in <tmp>/external-files/type,
     *    outside getExternalStorageDirectory() (<tmp>/external-cache), FileProvider's external-path root.
     * 2. FileProvider caches its roots per authority in a static map, and Robolectric keeps the sandbox
     *    (so that static) across tests while giving each test new temp dirs.
     */
    static void prepareExternalStorageForFileProvider() throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
