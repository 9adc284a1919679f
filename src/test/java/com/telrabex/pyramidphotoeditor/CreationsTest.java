/*
 * Robolectric tests of the saved-photos screen, reached the way a user gets there: launch the app,
 * then click the start screen's creations button. save moves a small blue picture straight into
 * the "Pyramid Photo Editor" folder under the public Pictures directory, which is where the screen
 * is expected to look. grid waits until every adapter item has a laid-out cell. The tests cover
 * the empty note, tapping a photo to share it, and the confirm step before deleting.
 */
package com.telrabex.pyramidphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.telrabex.pyramidphotoeditor.activity.BanaveliPratimoaoActivity;
import com.telrabex.pyramidphotoeditor.activity.ShareKaroActivity;
import com.telrabex.pyramidphotoeditor.util.AppUtils;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    private static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pyramid Photo Editor");
    }

    private static void save(String name) throws Exception {
        folder().mkdirs();
        // The picture is moved, not copied, into the folder. Asserting on renameTo makes a failed
        // move stop the test here, instead of showing up later as a missing cell.
        assertTrue(TestUtil.picture(20, 20, Color.BLUE).renameTo(new File(folder(), name)));
    }

    private static Activity myCreations() throws Exception {
        Activity start = TestUtil.launch();
        start.findViewById(R.id.btn_mycreation_frms).performClick();
        Activity creations = TestUtil.follow(start);
        assertTrue(creations instanceof BanaveliPratimoaoActivity);
        return creations;
    }

    private static RecyclerView grid(Activity creations) throws Exception {
        RecyclerView grid = creations.findViewById(R.id.video_list_frms);
        // Cells are bound during layout passes on the main looper, so the test idles it for up to
        // 2000 ms. Calling getChildAt before that could find too few children.
        TestUtil.idleMainUntil(() -> grid.getChildCount() == grid.getAdapter().getItemCount(), 2000);
        return grid;
    }

    @Test
    public void withoutSavedPhotosTheNoteShows() throws Exception {
        Activity creations = myCreations();
        assertEquals(View.VISIBLE, creations.findViewById(R.id.vid_note_Tv_frms).getVisibility());
        assertEquals(View.GONE, creations.findViewById(R.id.video_list_frms).getVisibility());
        creations.findViewById(R.id.btn_back_frms).performClick();
        assertTrue(creations.isFinishing());
    }

    @Test
    public void savedPhotosShowAndATapSharesThatPhoto() throws Exception {
        save("Photo1.jpg");
        save("Photo2.jpg");
        Activity creations = myCreations();
        assertEquals(View.GONE, creations.findViewById(R.id.vid_note_Tv_frms).getVisibility());
        RecyclerView grid = grid(creations);
        assertEquals(2, grid.getChildCount());

        grid.getChildAt(1).performClick();
        // The test expects the grid to follow the order that listFiles gives, so cell 1 holds the
        // second file. Tapping it records that file's absolute path in AppUtils.imagePath before
        // the share screen opens.
        assertEquals(folder().listFiles()[1].getAbsolutePath(), AppUtils.imagePath);
        assertTrue(TestUtil.follow(creations) instanceof ShareKaroActivity);
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsCell() throws Exception {
        save("Photo1.jpg");
        save("Photo2.jpg");
        Activity creations = myCreations();
        RecyclerView grid = grid(creations);
        File first = folder().listFiles()[0];

        grid.getChildAt(0).findViewById(R.id.delete_frms).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel comes first: the file and both cells must survive the dialog.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.exists());
        assertEquals(2, grid.getAdapter().getItemCount());

        grid.getChildAt(0).findViewById(R.id.delete_frms).performClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete Photo", shadowOf(ask).getTitle().toString());
        // Confirming removes the file from disk and its cell from the adapter, taking the count
        // from 2 to 1, and reports success with a toast.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
    }
}
