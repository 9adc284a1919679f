/*
 * Checks the sticker picker under Robolectric: the editor's sticker button opens a dialog with a
 * grid of 49 stickers, and picking one closes it and adds a sticker over the canvas. Each pick
 * adds another sticker, so the count climbs with each one.
 */
package com.telrabex.pyramidphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.xiaopo.flying.sticker.StickerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    private static Dialog openPicker(Activity editor) throws Exception {
        editor.findViewById(R.id.btn_sticker_frms).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView grid = dialog.findViewById(R.id.grid_data);
        // Polls up to 2 seconds for more than two cells, because the test clicks child 2.
        assertTrue(TestUtil.idleMainUntil(() -> grid.getChildCount() > 2, 2000));
        return dialog;
    }

    @Test
    public void aPickedStickerIsAddedOverTheCanvasAndTheDialogCloses() throws Exception {
        Activity editor = TestUtil.openEditor(TestUtil.picture(200, 100, Color.RED));
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        // The filter panel is opened first so the test can check that the picker hides it.
        editor.findViewById(R.id.btn_filter_frms).performClick();
        Dialog dialog = openPicker(editor);
        assertEquals(View.GONE, editor.findViewById(R.id.lay_filter).getVisibility());
        RecyclerView grid = dialog.findViewById(R.id.grid_data);
        assertEquals(49, grid.getAdapter().getItemCount());
        grid.getChildAt(2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, stickers.getStickerCount());

        // the sticker stands at the right edge, vertically centred, over the photo layer
        int colour = BitmapFactory.decodeResource(editor.getResources(), R.drawable.stic_3).getPixel(24, 24);
        // Compares a point 24 pixels in from the right edge at half height with pixel (24, 24) of
        // stic_3. Exact equality shows the sticker sits at the right edge, vertically centred,
        // above the photo.
        int shown = TestUtil.draw(editor.findViewById(R.id.rel_btn)).getPixel(stickers.getWidth() - 24, stickers.getHeight() / 2);
        assertEquals(colour, shown);

        openPicker(editor);
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_data)).getChildAt(0).performClick();
        assertEquals(2, stickers.getStickerCount());
    }
}
