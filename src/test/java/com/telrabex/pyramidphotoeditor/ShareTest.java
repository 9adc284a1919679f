/*
 * Drives the share flow under Robolectric: the editor's Done button saving the canvas as a JPEG,
 * then the share screen's send, chooser, done and back buttons and its rate dialog. Before each
 * test a 40x40 red PNG is placed as Photo1.jpg in the public Pictures folder "Pyramid Photo
 * Editor". shareScreen opens ShareKaroActivity on that file through the static AppUtils.imagePath.
 * The rate dialog is read as ShadowDialog's latest dialog, so tests reset ShadowDialog between
 * screens.
 */
package com.telrabex.pyramidphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import androidx.appcompat.app.AlertDialog;
import com.telrabex.pyramidphotoeditor.activity.ShareKaroActivity;
import com.telrabex.pyramidphotoeditor.activity.SharuatActivity;
import com.telrabex.pyramidphotoeditor.util.AppUtils;
import com.xiaopo.flying.sticker.StickerView;
import java.io.File;
import java.io.InputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private File saved;

    @Before
    public void savedPhoto() throws Exception {
        // Must run before the folder is made: it puts public Pictures under FileProvider's
        // external-path root and empties the provider's static root cache, which would otherwise
        // keep the previous test's temp directories.
        TestUtil.prepareExternalStorageForFileProvider();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pyramid Photo Editor");
        folder.mkdirs();
        saved = new File(folder, "Photo1.jpg");
        // The file keeps PNG bytes under a .jpg name; decoding goes by content, so readers still
        // get a red image.
        assertTrue(TestUtil.picture(40, 40, Color.RED).renameTo(saved));
    }

    private Activity shareScreen() {
        // The screen is built with no intent, so the static path must be set first; setup()
        // creates, starts, resumes and shows it.
        AppUtils.imagePath = saved.getPath();
        return Robolectric.buildActivity(ShareKaroActivity.class).setup().get();
    }

    /**
     * Returns null if no dialog has shown since the last ShadowDialog.reset.
     */
    private static AlertDialog rateDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(int button) {
        rateDialog().getButton(button).performClick();
        // The main looper is paused, so idling lets the work the click posted run before the test
        // checks the dialog, preference or started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rated(Activity activity) {
        // Unset reads as 1, the value the tests expect after an offline OK or a cancel; only an
        // online OK leaves 2.
        return activity.getSharedPreferences("RatePref", Context.MODE_PRIVATE).getInt("ratedia", 1);
    }

    @Test
    public void doneSavesTheCanvasAndOpensTheShareScreenOnIt() throws Exception {
        Activity editor = TestUtil.openEditor(TestUtil.picture(200, 100, Color.RED));
        // Captured before Done as the reference that the saved JPEG must match in size and colour.
        Bitmap canvas = TestUtil.draw(editor.findViewById(R.id.rel_btn));
        editor.findViewById(R.id.done_btn).performClick();
        assertTrue(TestUtil.idleMainUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 5000));
        assertTrue(((StickerView) editor.findViewById(R.id.sticker_view)).isLocked());

        // Done has replaced AppUtils.imagePath with the new file: it sits in the setup photo's
        // folder and is named Photo, 8 digits, an underscore, 6 digits and .jpg.
        File file = new File(AppUtils.imagePath);
        assertEquals(saved.getParentFile(), file.getParentFile());
        assertTrue(file.getName().matches("Photo\\d{8}_\\d{6}\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(file.getPath());
        assertEquals(canvas.getWidth(), jpeg.getWidth());
        assertEquals(canvas.getHeight(), jpeg.getHeight());
        // These points need a canvas at least 301 pixels wide and tall; each channel may differ by
        // 8 to allow for JPEG loss.
        for (int[] p : new int[][]{{160, 80}, {10, 300}, {300, 200}}) {
            int want = canvas.getPixel(p[0], p[1]);
            int got = jpeg.getPixel(p[0], p[1]);
            assertEquals(Color.red(want), Color.red(got), 8);
            assertEquals(Color.green(want), Color.green(got), 8);
            assertEquals(Color.blue(want), Color.blue(got), 8);
        }

        Activity share = TestUtil.follow(editor);
        assertTrue(share instanceof ShareKaroActivity);
        ImageView shown = share.findViewById(R.id.main_Image_bln_frms);
        assertTrue(TestUtil.idleMainUntil(() -> shown.getDrawable() != null, 5000));
    }

    @Test
    public void aFailedSaveStaysInTheEditorAndSaysSo() throws Exception {
        File folder = saved.getParentFile();
        // With a plain file under the folder's name there is no directory to save into; any step
        // returning false fails the test.
        assertTrue(saved.delete() && folder.delete() && folder.createNewFile());
        Activity editor = TestUtil.openEditor(TestUtil.picture(200, 100, Color.RED));
        // Drops starts queued while the editor opened, so the null check below sees only what Done
        // started.
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.done_btn).performClick();
        assertTrue(TestUtil.idleMainUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("Photo not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void shareButtonsSendToTheirAppOnlyWhenInstalled() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Only this package is reported installed, so the other send button below finds its app
        // absent and starts nothing.
        shadowOf(TestUtil.context().getPackageManager()).installPackage(whatsapp);
        Activity share = shareScreen();
        rateDialog().dismiss();

        share.findViewById(R.id.facebook_frms).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());

        share.findViewById(R.id.whatsapp_frms).performClick();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("com.whatsapp", send.getPackage());
        // The read grant lets the receiving app open the content Uri, whose authority is the app's
        // FileProvider.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.telrabex.pyramidphotoeditor.provider", uri.getAuthority());
    }

    @Test
    public void moreOffersAChooserAroundTheProvidersUri() throws Exception {
        Activity share = shareScreen();
        rateDialog().dismiss();
        share.findViewById(R.id.more_frms).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Reading the Uri back proves it maps to the saved file: pixel (20, 20) of the 40x40 red
        // photo is red.
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            assertEquals(Color.RED, BitmapFactory.decodeStream(in).getPixel(20, 20));
        }
    }

    @Test
    public void doneReturnsToTheStartScreenAndBackGoesBack() {
        Activity share = shareScreen();
        share.findViewById(R.id.btn_done_frms).performClick();
        assertEquals(SharuatActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());

        Activity again = shareScreen();
        again.findViewById(R.id.btn_back_frms).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void rateDialogOkOfflineAndCancelAskAgainNextTime() {
        // With no active network, OK closes the dialog without starting anything or changing the
        // preference.
        TestUtil.goOffline();
        Activity offline = shareScreen();
        assertTrue(rateDialog().isShowing());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(rateDialog().isShowing());
        assertEquals(1, rated(offline));
        assertNull(shadowOf(offline).getNextStartedActivity());
        // Clears the latest dialog so the next rateDialog call sees only the new screen's dialog.
        ShadowDialog.reset();

        Activity cancelled = shareScreen();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(rateDialog().isShowing());
        assertEquals(1, rated(cancelled));
        ShadowDialog.reset();
        // After an offline OK and a cancel the preference is still 1, so a third screen asks
        // again.
        shareScreen();
        assertTrue(rateDialog().isShowing());
    }

    @Test
    public void rateDialogOkOnlineOpensTheStorePageAndStopsAsking() {
        Activity share = shareScreen();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(share).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.telrabex.pyramidphotoeditor"), store.getData());
        assertEquals(2, rated(share));
        ShadowDialog.reset();
        // With 2 stored, a new share screen shows no dialog at all.
        shareScreen();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
