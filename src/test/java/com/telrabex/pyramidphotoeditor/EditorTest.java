/*
 * Robolectric tests of the editor opened on a 200 by 100 red picture, driving its photo layer with
 * synthetic touch events and its sliders and lists with clicks. Before each test the layer is
 * taken as the first child of rel1_btn. The layer's second child is the ImageView whose bitmap
 * holds the scaled, edge-faded photo. event and pointerDown build single-finger and multi-finger
 * events, and GestureTest reuses both to drive the gesture detector on its own.
 */
package com.telrabex.pyramidphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private Activity editor;
    private ViewGroup layer;

    @Before
    public void openEditorOnARedPhoto() throws Exception {
        editor = TestUtil.openEditor(TestUtil.picture(200, 100, Color.RED));
        layer = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.rel1_btn)).getChildAt(0);
    }

    /** A touch event with one pointer (ids 0, 1, ...) for each x, y pair. */
    static MotionEvent event(int action, float... xy) {
        // Pointer i takes the values at 2i and 2i+1, so event(ACTION_MOVE, 0, 0, 150, 0) carries
        // two fingers. An odd trailing value is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static int pointerDown(int index) {
        // The pointer index goes into the bits above the action code. For index 1 this is
        // ACTION_POINTER_DOWN (5) | (1 << 8) = 261, which tells the layer which finger just
        // landed.
        return MotionEvent.ACTION_POINTER_DOWN | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    private ImageView blurImage() {
        return (ImageView) layer.getChildAt(1);
    }

    private Bitmap layerBitmap() {
        return ((BitmapDrawable) blurImage().getDrawable()).getBitmap();
    }

    private void tapLayer() {
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
    }

    private void pinch(float toLeft, float toRight) {
        // Both fingers start 100 pixels apart, so the expected scale is the new span over 100; for
        // example, moving them to 75 and 225 gives 150 / 100 = 1.5.
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 50));
        layer.dispatchTouchEvent(event(pointerDown(1), 100, 50, 200, 50));
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, toLeft, 50, toRight, 50));
    }

    @Test
    public void photoShowsScaledToTheScreenWithBlurredEdges() {
        int usable = 470 - editor.getResources().getDimensionPixelSize(R.dimen.editor_tools_height);
        assertEquals(usable, editor.findViewById(R.id.rel_btn).getHeight());
        Bitmap shown = layerBitmap();
        // The photo is widened to 320 pixels with its 2:1 shape kept, so 200 by 100 becomes 320 by
        // 160. The centre stays opaque red while alpha falls away toward the edges: under 40 at
        // the corner and under 128 two rows from the top.
        assertEquals(320, shown.getWidth());
        assertEquals(160, shown.getHeight());
        assertEquals(255, Color.alpha(shown.getPixel(160, 80)));
        assertEquals(Color.RED, shown.getPixel(160, 80));
        assertTrue(Color.alpha(shown.getPixel(0, 0)) < 40);
        assertTrue(Color.alpha(shown.getPixel(160, 2)) < 128);
    }

    @Test
    public void oneFingerDragsTheLayer() {
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 30, 25));
        // The layer moves by the finger's delta: (30 - 10, 25 - 10) = (20, 15).
        assertEquals(20f, layer.getTranslationX(), 0.01f);
        assertEquals(15f, layer.getTranslationY(), 0.01f);
    }

    @Test
    public void twoFingersScaleTheLayerWithinItsBounds() {
        pinch(75, 225);
        assertEquals(1.5f, layer.getScaleX(), 0.01f);
        // A span of 3000 against the starting 100 is far past the limit, so both axes stop at 10.
        // The next pinch to a span of 2 pushes the other way and stops at 0.5.
        pinch(0, 3000);
        assertEquals(10f, layer.getScaleX(), 0.001f);
        assertEquals(10f, layer.getScaleY(), 0.001f);
        pinch(149, 151);
        assertEquals(0.5f, layer.getScaleX(), 0.001f);
    }

    @Test
    public void rotationWrapsPastHalfATurn() {
        layer.setRotation(170);
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 50));
        layer.dispatchTouchEvent(event(pointerDown(1), 100, 50, 200, 50));
        float x = (float) (100 + 100 * Math.cos(Math.toRadians(30)));
        float y = (float) (50 + 100 * Math.sin(Math.toRadians(30)));
        // The second finger swings 30 degrees around the first, which would take 170 to 200. The
        // layer wraps that to 200 - 360 = -160.
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 50, x, y));
        assertEquals(-160f, layer.getRotation(), 0.01f);
    }

    @Test
    public void opacityAndEdgeBlurSlidersChangeTheSelectedLayer() {
        editor.findViewById(R.id.flat_opicity_frms).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.seek_adjust_lay_frms).getVisibility());
        tapLayer();
        SeekBar opacity = editor.findViewById(R.id.seek_bln_frms);
        // The slider runs opposite to alpha: progress is 255 minus the layer's alpha. The layer
        // therefore starts at alpha 125, and setting progress to 55 gives alpha 255 - 55 = 200.
        assertEquals(255 - 125, opacity.getProgress());
        opacity.setProgress(55);
        assertEquals(200, blurImage().getImageAlpha());

        assertTrue(Color.alpha(layerBitmap().getPixel(160, 2)) < 128);
        ((SeekBar) editor.findViewById(R.id.sideblur_seek_frms)).setProgress(0);
        assertEquals("1", blurImage().getContentDescription());
        assertTrue(Color.alpha(layerBitmap().getPixel(160, 2)) > 200);
    }

    @Test
    public void edgeBlurSliderActsBeforeTheLayerIsTouched() {
        ((SeekBar) editor.findViewById(R.id.sideblur_seek_frms)).setProgress(0);
        assertEquals("1", blurImage().getContentDescription());
        // The bitmap rebuilt by the slider keeps the layer's on-screen width of 320.
        assertEquals(320, layerBitmap().getWidth());
    }

    @Test
    public void brightnessSliderBrightensTheLayer() {
        editor.findViewById(R.id.btn_brightness_frms).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.seek_bright_lay_frms).getVisibility());
        View canvas = editor.findViewById(R.id.rel_btn);
        int before = TestUtil.draw(canvas).getPixel(160, 80);
        ((SeekBar) editor.findViewById(R.id.seek_brightness_frms)).setProgress(100);
        int after = TestUtil.draw(canvas).getPixel(160, 80);
        // Only green and blue are compared, because the red photo's red channel is already 255 and
        // can't rise.
        assertTrue(Color.green(after) > Color.green(before) + 30);
        assertTrue(Color.blue(after) > Color.blue(before) + 30);
    }

    @Test
    public void aTappedBackgroundGoesBehindThePhoto() throws Exception {
        editor.findViewById(R.id.bg_frms).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frame_list_lay).getVisibility());
        RecyclerView backgrounds = editor.findViewById(R.id.recycler_bg_bln);
        assertEquals(30, backgrounds.getAdapter().getItemCount());
        // Thumbnails are bound during layout on the main looper, so the test waits until the third
        // one exists before clicking it.
        assertTrue(TestUtil.idleMainUntil(() -> backgrounds.getChildCount() > 2, 2000));
        backgrounds.getChildAt(2).performClick();
        int holi3 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.holi3).getPixel(0, 0);
        Bitmap shown = TestUtil.draw(editor.findViewById(R.id.image_btn));
        // Only the background view is drawn here, so its pixel can be compared directly with the
        // first pixel of the holi3 resource.
        assertEquals(holi3, shown.getPixel(300, 300));
    }

    @Test
    public void aChosenBackgroundIsCroppedSquare() throws Exception {
        editor.findViewById(R.id.bg_frms).performClick();
        editor.findViewById(R.id.flat_backchoose_frms).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.fromFile(TestUtil.picture(300, 120, Color.BLUE));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The cropper is built from the exact intent the editor sent, and it must finish with
        // RESULT_OK by itself. The editor's crop settings therefore decide the result with no user
        // step, and that result is then handed back to the editor.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        Bitmap background = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image_btn)).getDrawable()).getBitmap();
        // A square cut from a 300 by 120 picture can be at most 120 on a side, which is the size
        // the background shows.
        assertEquals(120, background.getWidth());
        assertEquals(120, background.getHeight());
        int centre = background.getPixel(60, 60);
        assertTrue(Color.blue(centre) > 250 && Color.red(centre) < 5 && Color.green(centre) < 5);
    }

    @Test
    public void backClosesTheEditor() {
        assertNotEquals(true, editor.isFinishing());
        editor.findViewById(R.id.back_button).performClick();
        assertTrue(editor.isFinishing());
    }
}
