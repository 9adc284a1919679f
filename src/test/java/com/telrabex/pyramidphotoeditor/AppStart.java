package com.telrabex.pyramidphotoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import appserver.AppListServer;
import com.telrabex.pyramidphotoeditor.util.AppUtils;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the app-list stand-in server, points AppUtils.serverUrl at
 * it, opens the app from its launcher intent and writes a picture of the start screen to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        try (AppListServer server = new AppListServer()) {
            AppUtils.serverUrl = server.appListUrl();
            Activity start = TestUtil.launch();
            RecyclerView apps = start.findViewById(R.id.recycler_front_frms);
            TestUtil.idleMainUntil(() -> apps.getChildCount() == 6, 10000);
            TestUtil.idleMainUntil(() -> {
                for (int i = 0; i < apps.getChildCount(); i++) {
                    if (((ImageView) apps.getChildAt(i).findViewById(R.id.img_logo_frms)).getDrawable() == null) return false;
                }
                return true;
            }, 10000);
            Bitmap screen = TestUtil.draw(start.getWindow().getDecorView());
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
