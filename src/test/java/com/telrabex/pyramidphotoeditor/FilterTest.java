/*
 * Robolectric tests of the editor's filter strip and of RoundImageView. The filter test opens the
 * editor on a 200 by 100 red picture, taps thumbnails, and polls the centre pixel of the layer's
 * bitmap, because the filtered image arrives some time after the tap. The round-view tests check
 * circleCrop on a plain bitmap. They also draw whole views built from attribute sets and read the
 * ring colours pixel by pixel.
 */
package com.telrabex.pyramidphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.telrabex.pyramidphotoeditor.util.RoundImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    private static int centreOfLayer(Activity editor) {
        ViewGroup layer = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.rel1_btn)).getChildAt(0);
        Bitmap shown = ((BitmapDrawable) ((ImageView) layer.getChildAt(1)).getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    private static void tapFilter(ViewGroup thumbnails, int index) {
        thumbnails.getChildAt(index).performClick();
    }

    @Test
    public void aTappedFilterRendersTheLayerAndTicksItsThumbnail() throws Exception {
        Activity editor = TestUtil.openEditor(TestUtil.picture(200, 100, Color.RED));
        editor.findViewById(R.id.btn_filter_frms).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_filter).getVisibility());
        ViewGroup thumbnails = editor.findViewById(R.id.images_layout_frms);
        assertEquals(18, thumbnails.getChildCount());
        assertEquals("Inkwell", ((TextView) thumbnails.getChildAt(7).findViewById(R.id.image_tv_frms)).getText());
        assertEquals("Nashville", ((TextView) thumbnails.getChildAt(10).findViewById(R.id.image_tv_frms)).getText());

        tapFilter(thumbnails, 7);
        int grey = Color.rgb(77, 77, 77);
        // Inkwell maps pure red to about 0.3 of 255 in every channel. The test waits up to 5000 ms
        // for green to reach 77 within a tolerance of 2, then checks red and blue against the same
        // grey.
        assertTrue(TestUtil.idleMainUntil(() -> Math.abs(Color.green(centreOfLayer(editor)) - 77) <= 2, 5000));
        assertEquals(Color.red(grey), Color.red(centreOfLayer(editor)), 2);
        assertEquals(Color.blue(grey), Color.blue(centreOfLayer(editor)), 2);
        for (int i = 0; i < 18; i++) {
            int tick = thumbnails.getChildAt(i).findViewById(R.id.filter_select_frms).getVisibility();
            // Exactly one tick shows, and the others are INVISIBLE rather than GONE.
            assertEquals("tick " + i, i == 7 ? View.VISIBLE : View.INVISIBLE, tick);
        }

        tapFilter(thumbnails, 0);
        // Thumbnail 0 gives back the unfiltered photo, so the centre returns to exact red and the
        // tick moves from 7 to 0.
        assertTrue(TestUtil.idleMainUntil(() -> centreOfLayer(editor) == Color.RED, 5000));
        assertEquals(View.VISIBLE, thumbnails.getChildAt(0).findViewById(R.id.filter_select_frms).getVisibility());
        assertEquals(View.INVISIBLE, thumbnails.getChildAt(7).findViewById(R.id.filter_select_frms).getVisibility());
    }

    @Test
    public void circleCropKeepsTheCentreAndClearsTheCorners() {
        Bitmap wide = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        // With radius 10, the 40 by 20 picture becomes a 20 by 20 square. The centre (10, 10)
        // stays red, while the corners lie outside the circle and are fully transparent.
        Bitmap round = new RoundImageView(TestUtil.context()).circleCrop(wide, 10);
        assertEquals(20, round.getWidth());
        assertEquals(20, round.getHeight());
        assertEquals(Color.RED, round.getPixel(10, 10));
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(0, Color.alpha(round.getPixel(19, 19)));
    }

    /** Draws a 200x300 RoundImageView of a green picture with the given ring attributes. */
    private static Bitmap drawRound(String outer, String inner) {
        org.robolectric.android.AttributeSetBuilder attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.round_border_width, "10px");
        if (outer != null) attrs.addAttribute(R.attr.round_outer_color, outer);
        if (inner != null) attrs.addAttribute(R.attr.round_inner_color, inner);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoundImageView view = new RoundImageView(activity, attrs.build());
        Bitmap picture = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        view.setImageBitmap(picture);
        // Laying out at 200 by 300 gives the circle a centre of (100, 150) and a radius of 100,
        // half the shorter side. The ring checks measure inward from x = 200.
        view.layout(0, 0, 200, 300);
        return TestUtil.draw(view);
    }

    @Test
    public void ringsFollowTheBorderWidth() {
        // two rings: the picture to 80, the outer colour 80-90, the inner colour 90-100
        Bitmap both = drawRound("#FFFF0000", "#FF0000FF");
        assertEquals(Color.GREEN, both.getPixel(100 + 75, 150));
        assertEquals(Color.RED, both.getPixel(100 + 85, 150));
        assertEquals(Color.BLUE, both.getPixel(100 + 95, 150));
        // one ring: the picture to 90, the ring 90-100
        Bitmap outer = drawRound("#FFFF0000", null);
        assertEquals(Color.GREEN, outer.getPixel(100 + 85, 150));
        assertEquals(Color.RED, outer.getPixel(100 + 95, 150));
        // (199, 10) is inside the view's box, but 99² + 140² is more than 100², so it lies outside
        // the circle and nothing is drawn there.
        assertEquals(0, Color.alpha(outer.getPixel(100 + 99, 10)));
    }
}
