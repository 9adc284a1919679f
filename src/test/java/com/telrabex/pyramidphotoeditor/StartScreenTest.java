package com.telrabex.pyramidphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import appserver.AppListServer;
import com.telrabex.pyramidphotoeditor.activity.BaharNikloActivity;
import com.telrabex.pyramidphotoeditor.activity.EditorActivity;
import com.telrabex.pyramidphotoeditor.util.AppUtils;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartScreenTest.AffinityShadow.class)
public class StartScreenTest {
    /** Tells finishAffinity (the whole task) from finish, which Robolectric's shadow does not. */
    @Implements(Activity.class)
    public static class AffinityShadow extends ShadowActivity {
        /**
         * Static, so it keeps the last activity that called finishAffinity; it is null until one
         * does.
         */
        static Activity finishedAffinity;

        @Implementation
        protected void finishAffinity() {
            // Recorded before delegating, so ShadowActivity's own handling still runs.
            finishedAffinity = realActivity;
            super.finishAffinity();
        }
    }
    private AppListServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppListServer();
        AppUtils.serverUrl = server.appListUrl();
    }

    @After
    public void stopServer() {
        // Frees the port after each test; some tests close it earlier to simulate a server that is
        // down.
        server.close();
    }

    private static RecyclerView loadedApps(Activity start) throws Exception {
        RecyclerView apps = start.findViewById(R.id.recycler_front_frms);
        // Polls up to 10 seconds for six rows, the number the start screen shows from a full list.
        assertTrue(TestUtil.idleMainUntil(() -> apps.getChildCount() == 6, 10000));
        return apps;
    }

    private static String name(RecyclerView list, int position) {
        // Treats the laid-out child index as the row position, which holds while every row is laid
        // out.
        return ((TextView) list.getChildAt(position).findViewById(R.id.txt_appname_frms)).getText().toString();
    }

    @Test
    public void startShowsSixAppsAndStoresTheListThenExitListsTheRest() throws Exception {
        Activity start = TestUtil.launch();
        RecyclerView apps = loadedApps(start);
        assertEquals("Sky Collage", name(apps, 0));
        assertEquals("Color Splash", name(apps, 5));
        String stored = start.getSharedPreferences("Apps", Context.MODE_PRIVATE).getString(AppUtils.dataKey, "");
        // The stored copy holds the whole served list, including apps not shown here: 6 rows on
        // start and the remaining 2 on the exit screen.
        assertTrue(stored.contains("Pip Camera"));

        start.onBackPressed();
        Activity exit = TestUtil.follow(start);
        assertTrue(exit instanceof BaharNikloActivity);
        RecyclerView rest = exit.findViewById(R.id.recyclerView_id_frms);
        assertEquals(2, rest.getChildCount());
        assertEquals("Mirror Pic", name(rest, 0));
        assertEquals("Pip Camera", name(rest, 1));
    }

    @Test
    public void withTheServerDownTheStoredListShows() throws Exception {
        loadedApps(TestUtil.launch());
        // The second launch's fetch fails, so its rows come from the copy the first launch stored.
        server.close();
        RecyclerView apps = loadedApps(TestUtil.launch());
        assertEquals("Sky Collage", name(apps, 0));
    }

    @Test
    public void aStoredListOfFewerThanSixAppsShowsThemAll() throws Exception {
        server.close();
        // With no server, this stored JSON of two apps is shown in full rather than padded to six.
        TestUtil.context().getSharedPreferences("Apps", Context.MODE_PRIVATE).edit()
                .putString(AppUtils.dataKey, "{\"Apps\":[{\"app_name\":\"One\"},{\"app_name\":\"Two\"}]}").commit();
        RecyclerView apps = TestUtil.launch().findViewById(R.id.recycler_front_frms);
        assertTrue(TestUtil.idleMainUntil(() -> apps.getChildCount() == 2, 10000));
        assertEquals("Two", name(apps, 1));
    }

    @Test
    public void tappedAppOpensItsLinkOnlineAndToastsOffline() throws Exception {
        Activity start = TestUtil.launch();
        RecyclerView apps = loadedApps(start);
        apps.getChildAt(1).performClick();
        Intent view = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.app2"), view.getData());

        // Offline, the same tap only shows a toast with the app's own text and starts nothing.
        TestUtil.goOffline();
        apps.getChildAt(1).performClick();
        assertEquals("No Internet Conection Available", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void startButtonPicksAPhotoAndOpensTheEditorOnIt() throws Exception {
        Activity start = TestUtil.launch();
        start.findViewById(R.id.btn_start_frms).performClick();
        Intent pick = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        Uri photo = Uri.fromFile(new File("photo.png"));
        // The file need not exist: only its Uri is passed on as the editor intent's data, and the
        // editor is not built here.
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadowOf(start).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo, editor.getData());
    }

    private static Activity exitScreen() throws Exception {
        Activity start = TestUtil.launch();
        loadedApps(start);
        start.onBackPressed();
        return TestUtil.follow(start);
    }

    @Test
    public void exitDialogOkFinishesTheTaskAndCancelLeavesTheExitScreen() throws Exception {
        Activity exit = exitScreen();
        exit.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Cancel finishes only the exit screen, so no activity has called finishAffinity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtil.idleMainUntil(exit::isFinishing, 1000);
        assertTrue(exit.isFinishing());
        assertEquals(null, AffinityShadow.finishedAffinity);

        Activity again = exitScreen();
        again.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idleMainUntil(again::isFinishing, 1000);
        assertEquals(again, AffinityShadow.finishedAffinity);
    }
}
