/*
 * Drives TwoFingerGestureDetector directly with the synthetic events from EditorTest, counting how
 * often its listener is told a gesture began, updated or ended. The listener accepts every begin
 * and returns false from every update. feed passes a null view because the listener never reads
 * it.
 */
package com.telrabex.pyramidphotoeditor;

import static com.telrabex.pyramidphotoeditor.EditorTest.event;
import static com.telrabex.pyramidphotoeditor.EditorTest.pointerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import com.telrabex.pyramidphotoeditor.util.TwoFingerGestureDetector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    private int begins, updates, ends;

    private final TwoFingerGestureDetector detector = new TwoFingerGestureDetector(new TwoFingerGestureDetector.GestureListener() {
        public boolean onGestureBegin(View view, TwoFingerGestureDetector d) {
            begins++;
            return true;
        }

        public boolean onGestureUpdate(View view, TwoFingerGestureDetector d) {
            updates++;
            return false;
        }

        public void onGestureEnd(View view, TwoFingerGestureDetector d) {
            ends++;
        }
    });

    private boolean feed(MotionEvent event) {
        return detector.onTouchEvent(null, event);
    }

    @Test
    public void aThirdFingerRestartsTheGestureWithTheNewFinger() {
        feed(event(MotionEvent.ACTION_DOWN, 0, 0));
        feed(event(pointerDown(1), 0, 0, 100, 0));
        assertEquals(100f, detector.getSpanVector().x, 0.01f);
        // Two fingers are already down at (0, 0) and (100, 0), with a span of 100. The third
        // finger, at (100, 50), ends that gesture and begins another.
        feed(event(pointerDown(2), 0, 0, 100, 0, 100, 50));
        assertEquals(2, begins);
        assertEquals(1, ends);
        // the secondary of the first pair stays, the new finger joins it
        assertEquals(0f, detector.getSpanVector().x, 0.01f);
        assertEquals(50f, detector.getSpanVector().y, 0.01f);
        // The new pair runs from (100, 0) to (100, 50), so the focus x is their midpoint, 100.
        assertEquals(100f, detector.getFocusX(), 0.01f);
    }

    @Test
    public void anInvalidPointerStreamIsIgnoredUntilTheNextDown() {
        feed(event(MotionEvent.ACTION_DOWN, 0, 0));
        feed(event(pointerDown(1), 0, 0, 100, 0));
        MotionEvent lostSecondary = event(MotionEvent.ACTION_MOVE, 0, 0);
        // A move carrying only one pointer during a two-finger gesture ends the gesture. Until the
        // next ACTION_DOWN, further moves return false and produce no update.
        feed(lostSecondary);
        assertEquals(1, ends);
        int updatesSoFar = updates;
        assertFalse(feed(event(MotionEvent.ACTION_MOVE, 0, 0, 150, 0)));
        assertEquals(updatesSoFar, updates);

        assertTrue(feed(event(MotionEvent.ACTION_DOWN, 0, 0)));
        feed(event(pointerDown(1), 0, 0, 100, 0));
        assertEquals(2, begins);
        feed(event(MotionEvent.ACTION_MOVE, 0, 0, 150, 0));
        // The fresh pair starts 100 apart and moves to 150, so the scale factor is 150 / 100 =
        // 1.5.
        assertEquals(1.5f, detector.getScaleFactor(), 0.01f);
    }
}
