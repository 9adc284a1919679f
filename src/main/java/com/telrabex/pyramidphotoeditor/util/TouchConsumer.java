/*
 * Touch handler for a layer view: one finger drags the view, and two fingers pan, scale and rotate
 * it through a TwoFingerGestureDetector driving the inner TransformGestureListener. While
 * translation is enabled, each event also brings the view to front and publishes its children into
 * EditorActivity's static fields. Child 1 becomes blurOverlay and the bitmap of child 0 becomes
 * originalBitmap, and the opacity and blur seek bars are set from the overlay. The view must
 * therefore be a RelativeLayout whose child 0 is an ImageView holding a BitmapDrawable and whose
 * child 1 is an ImageView with a numeric content description.
 */
package com.telrabex.pyramidphotoeditor.util;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrabex.pyramidphotoeditor.activity.EditorActivity;

public class TouchConsumer implements View.OnTouchListener
{
    /**
     * Read live on each event: rotationEnabled and scaleEnabled only gate the two-finger values.
     * With translationEnabled false, onTouch returns right after feeding the detector, so no layer
     * is selected and there is no drag, while pinch and rotate still apply.
     */
    public boolean rotationEnabled = true;
    public boolean translationEnabled = true;
    public boolean scaleEnabled = true;
    /**
     * applyTransform clamps every resulting scale into [minScale, maxScale], by default 0.5 to 10.
     */
    public float minScale = 0.5f;
    public float maxScale = 10.0f;
    private TwoFingerGestureDetector gestureDetector;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * -1 means no pointer is being tracked.
     */
    private int activePointerId = -1;

    public TouchConsumer()
    {
        gestureDetector = new TwoFingerGestureDetector(new TransformGestureListener());
    }

    private static float normalizeAngle(float angle)
    {
        // Only one wrap of 360 is applied, which is enough for inputs from -540 to 540. Example:
        // 190 becomes -170, and -359.98 becomes 0.02.
        if (angle > 180.0f)
        {
            angle -= 360.0f;
        }
        else if (angle < -180.0f)
        {
            angle += 360.0f;
        }
        return angle;
    }

    private static void translateView(View view, float dx, float dy)
    {
        // Touch deltas arrive in the view's local, untransformed space; mapVectors applies the
        // view's scale and rotation but not its translation, turning them into a parent-space
        // offset. Example: on a view scaled 2x, a local dx of 10 adds 20 to the translation,
        // keeping the view under the finger.
        float[] mappedVector = {dx, dy};
        view.getMatrix().mapVectors(mappedVector);
        view.setTranslationX(view.getTranslationX() + mappedVector[0]);
        view.setTranslationY(view.getTranslationY() + mappedVector[1]);
    }

    //For setting the pivot point without changing the position
    private static void setPivotKeepPosition(View view, float pivotX, float pivotY)
    {
        // Unchanged pivot: no work and no matrix reads.
        if (view.getPivotX() == pivotX && view.getPivotY() == pivotY) return;

        // Records where the local origin lands before and after moving the pivot. The translation
        // is then corrected by the difference, so the view does not jump on screen.
        float[] prevPoint = {0.0f, 0.0f};
        view.getMatrix().mapPoints(prevPoint);
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        float[] currPoint = {0.0f, 0.0f};
        view.getMatrix().mapPoints(currPoint);
        float offsetX = currPoint[0] - prevPoint[0];
        float offsetY = currPoint[1] - prevPoint[1];
        view.setTranslationX(view.getTranslationX() - offsetX);
        view.setTranslationY(view.getTranslationY() - offsetY);
    }

    private static void applyTransform(View view, TransformParams transformParams)
    {
        //First set the pivot point and then the translation to keep the position to the center
        setPivotKeepPosition(view, transformParams.pivotX, transformParams.pivotY);
        translateView(view, transformParams.deltaX, transformParams.deltaY);

        //Now, apply the scaling
        float scaleFactor = transformParams.scaleFactor * view.getScaleX();
        // Example: current scale 8 and factor 1.5 give 12, which is clamped to 10.
        scaleFactor = Math.max(transformParams.minScale, Math.min(transformParams.maxScale, scaleFactor));
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        float rotation = view.getRotation();
        // The delta from Vector2D.angleBetween lies between -360 and 360 and the stored rotation
        // lies between -180 and 180, so one wrap in normalizeAngle brings the sum back into range.
        rotation = normalizeAngle(rotation + transformParams.rotationDelta);
        view.setRotation(rotation);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {

        // The detector sees every event first, even when translation is off, so its pointer state
        // stays in step with the stream.
        gestureDetector.onTouchEvent(view, motionEvent);

        if (!translationEnabled)
        {
            return true;
        }
        view.bringToFront();
        // Handle touch events here...
        RelativeLayout baseView = (RelativeLayout) view;
        // Publishing the touched layer's overlay and source bitmap replaces those of the
        // previously touched layer in EditorActivity's static fields.
        EditorActivity.blurOverlay = (ImageView) baseView.getChildAt(1);
        ImageView hiddenImage = (ImageView) baseView.getChildAt(0);
        int progress;
        // The opacity bar is inverted: its progress is max minus the overlay's alpha. Example: max
        // 255 and image alpha 55 give 200. The older API branch reads View alpha instead of image
        // alpha.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
        {
            progress = (int) EditorActivity.blurOverlay.getAlpha();
            EditorActivity.opacitySeek.setProgress(EditorActivity.opacitySeek.getMax() - progress);
        }
        else
        {
            EditorActivity.opacitySeek.setProgress(EditorActivity.opacitySeek.getMax() - EditorActivity.blurOverlay.getImageAlpha());
        }
        EditorActivity.originalBitmap = ((BitmapDrawable) hiddenImage.getDrawable()).getBitmap();
        // The overlay's content description must hold the blur level as a decimal string, or
        // parseInt throws NumberFormatException.
        progress = Integer.parseInt((String) EditorActivity.blurOverlay.getContentDescription());
        EditorActivity.blurSeek.setProgress(progress);
        EditorActivity.interstitialShown = false;
        EditorActivity.adsShown = true;

        // The "tut" preference moves from 2 to 3 on the first touch after it reaches 2; other
        // values are left alone, and commit writes synchronously.
        if (EditorActivity.preferences.getInt("tut", 0) == 2)
        {
            SharedPreferences.Editor editor = EditorActivity.preferences.edit();
            editor.putInt("tut", 3);
            editor.commit();
        }

        // The raw action keeps the pointer index bits that ACTION_POINTER_UP needs; the masked
        // code drives the switch.
        int action = motionEvent.getAction();
        int actionCode = motionEvent.getActionMasked();
        int pointerIndex;
        switch (actionCode)
        {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = motionEvent.getX();
                lastTouchY = motionEvent.getY();
                activePointerId = motionEvent.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                pointerIndex = motionEvent.findPointerIndex(activePointerId);
                if (pointerIndex != -1)
                {
                    float x = motionEvent.getX(pointerIndex);
                    float y = motionEvent.getY(pointerIndex);
                    // A one-finger drag applies only while no two-finger gesture runs. lastTouch
                    // is not updated on move: the view shifts under the finger, so its local
                    // position drifts back toward the down point, and x - lastTouchX is again the
                    // motion since the last move.
                    if (!gestureDetector.isInProgress())
                    {
                        float dx = x - lastTouchX;
                        float dy = y - lastTouchY;
                        translateView(view, dx, dy);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Example: a raw action of 0x0106 (pointer up, with index bits 0x0100) yields
                // index 1.
                pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = motionEvent.getPointerId(pointerIndex);
                if (pointerId == activePointerId)
                {
                    // The replacement is the other of the first two indices; with three or more
                    // fingers down, pointers from index 2 upward are never chosen.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = motionEvent.getX(newPointerIndex);
                    lastTouchY = motionEvent.getY(newPointerIndex);
                    activePointerId = motionEvent.getPointerId(newPointerIndex);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
        }
        return true;
    }

    /**
     * One update's transform inputs, built fresh by onGestureUpdate and consumed once by
     * applyTransform.
     */
    private class TransformParams
    {
        public float scaleFactor;
        public float rotationDelta;
        public float deltaX;
        public float deltaY;
        public float pivotX;
        public float pivotY;
        public float minScale;
        public float maxScale;
    }

    /**
     * Captures the focus point and span vector when a gesture begins; each update then measures
     * translation and rotation against those start values and applies them around the start focus.
     */
    private class TransformGestureListener extends TwoFingerGestureDetector.SimpleGestureListener
    {
        private float startFocusX;
        private float startFocusY;
        private Vector2D startSpanVector;

        public TransformGestureListener()
        {
            super();
            startSpanVector = new Vector2D();
        }

        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector)
        {
            startFocusX = detector.getFocusX();
            startFocusY = detector.getFocusY();
            // The detector's span vector is shared and overwritten on each event, so its values
            // are copied into this vector rather than keeping the reference.
            startSpanVector.set(detector.getSpanVector());
            return true;
        }

        @Override
        public boolean onGestureUpdate(View view, TwoFingerGestureDetector detector)
        {
            TransformParams transformParams = new TransformParams();
            transformParams.scaleFactor = scaleEnabled ? detector.getScaleFactor() : 1.0f;
            // Example: a start span of (1,0) and a current span of (0,1) give a rotation delta of
            // 90 degrees.
            transformParams.rotationDelta = rotationEnabled ? Vector2D.angleBetween(startSpanVector, detector.getSpanVector())
                    : 0.0f;
            transformParams.deltaX = translationEnabled ? detector.getFocusX() - startFocusX : 0.0f;
            transformParams.deltaY = translationEnabled ? detector.getFocusY() - startFocusY : 0.0f;
            transformParams.pivotX = startFocusX;
            transformParams.pivotY = startFocusY;
            transformParams.minScale = minScale;
            transformParams.maxScale = maxScale;
            applyTransform(view, transformParams);
            // Returning false keeps the detector's previous event at the gesture start, so the
            // scale factor is the current span divided by the span at begin.
            return false;
        }
    }
}
