/*
 * Tracks two pointers, a primary and a secondary id, in a multi-touch stream and reports a
 * two-finger gesture to a GestureListener as begin, update and end calls. The caller feeds every
 * MotionEvent to onTouchEvent. A second finger going down copies the event into prevEvent, fixes
 * both pointer ids, computes span and focus and asks the listener whether to start. While in
 * progress, moves refresh the span, focus and pressure values, and the listener may ask prevEvent
 * to advance. Further fingers going down or up hand the gesture to another pair by ending and
 * restarting it, and ACTION_DOWN or reset() recycles both stored events and clears the ids and
 * flags.
 */
package com.telrabex.pyramidphotoeditor.util;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class TwoFingerGestureDetector
{
    private final GestureListener listener;
    private Vector2D spanVector;
    /**
     * Copies obtained with MotionEvent.obtain and owned here; each is recycled before it is
     * replaced and on reset.
     */
    private MotionEvent prevEvent;
    private MotionEvent currEvent;
    /**
     * Vector from the primary to the secondary pointer in prevEvent and in the current event.
     */
    private float prevSpanX, prevSpanY;
    private float currSpanX, currSpanY;
    private float prevPressure, currPressure;
    private float focusX, focusY;
    private int primaryPointerId;
    private int secondaryPointerId;
    /**
     * True when the primary is the first finger down or was promoted after a lift. When a third
     * finger lands, the primary is kept if it is the anchor; otherwise the old secondary is kept.
     */
    private boolean primaryIsAnchor;
    private boolean inProgress;
    /**
     * Set when a tracked pointer is missing from an event; all events are then ignored until the
     * next ACTION_DOWN clears it.
     */
    private boolean invalidGesture;
    /**
     * -1 means not yet computed for the current event; updateFocusAndSpan resets all three.
     */
    private float prevSpanCache;
    private float currentSpanCache;
    private float scaleFactorCache;

    public TwoFingerGestureDetector(GestureListener listener)
    {
        this.listener = listener;
        spanVector = new Vector2D();
    }

    //Distance between the pointers in the current event
    public float getCurrentSpan()
    {
        if (currentSpanCache == -1.0f)
        {
            // Computed lazily once per event; a span of (3,4) gives 5.
            currentSpanCache = (float) Math.sqrt(currSpanX * currSpanX + currSpanY * currSpanY);
        }
        return currentSpanCache;
    }

    public Vector2D getSpanVector()
    {
        // Returns the live instance that each update overwrites, and Vector2D.angleBetween
        // normalizes it in place, so callers that keep it must copy it.
        return spanVector;
    }

    public float getFocusX()
    {
        // The focus is the midpoint of the two tracked pointers in the current event.
        return focusX;
    }

    public float getFocusY()
    {
        return focusY;
    }

    /**
     * Skips the pointer with otherPointerId and the index skippedIndex (-1 skips none). Returns
     * the first other index, or -1 when none is left.
     */
    private int findNewPointerIndex(MotionEvent event, int otherPointerId, int skippedIndex)
    {
        // Example: with pointers at indices 0, 1 and 2, otherPointerId at index 1 and skippedIndex
        // 0, the result is 2.
        int numberOfPointers = event.getPointerCount();
        int otherIndex = event.findPointerIndex(otherPointerId);
        for (int i = 0; i < numberOfPointers; i++)
        {
            if (i != skippedIndex && i != otherIndex)
            {
                return i;
            }
        }
        return -1;
    }

    //Distance between the pointers in the previous event
    public float getPrevSpan()
    {
        if (prevSpanCache == -1.0f)
        {
            prevSpanCache = (float) Math.sqrt(prevSpanX * prevSpanX + prevSpanY * prevSpanY);
        }
        return prevSpanCache;
    }

    //getCurrentSpan / getPrevSpan
    public float getScaleFactor()
    {
        if (scaleFactorCache == -1.0f)
        {
            // Example: a previous span of 100 and a current span of 150 give 1.5.
            scaleFactorCache = getCurrentSpan() / getPrevSpan();
        }
        return scaleFactorCache;
    }

    public boolean isInProgress()
    {
        return inProgress;
    }

    /**
     * Clears only the events, the ids and the two flags; primaryIsAnchor, spans, focus and caches
     * keep their values.
     */
    private void reset()
    {
        if (prevEvent != null)
        {
            prevEvent.recycle();
            prevEvent = null;
        }

        if (currEvent != null)
        {
            currEvent.recycle();
            currEvent = null;
        }

        inProgress = false;
        primaryPointerId = -1;
        secondaryPointerId = -1;
        invalidGesture = false;
    }

    /**
     * Requires a non-null prevEvent. It replaces currEvent, clears the caches and the span vector,
     * then resolves both tracked ids in both events before computing anything.
     */
    private void updateFocusAndSpan(View view, MotionEvent event)
    {

        if (currEvent != null)
        {
            currEvent.recycle();
        }
        currEvent = MotionEvent.obtain(event);

        currentSpanCache = -1.0f;
        prevSpanCache = -1.0f;
        scaleFactorCache = -1.0f;
        spanVector.set(0, 0);

        int prevIndex0 = prevEvent.findPointerIndex(primaryPointerId);
        int prevIndex1 = prevEvent.findPointerIndex(secondaryPointerId);
        int currIndex0 = event.findPointerIndex(primaryPointerId);
        int currIndex1 = event.findPointerIndex(secondaryPointerId);

        // If any tracked pointer is missing, the gesture is marked invalid and ended if running,
        // with the span vector left at (0,0). inProgress is left as it is, and the early return in
        // onTouchEvent then blocks everything until ACTION_DOWN.
        if (prevIndex0 < 0 || prevIndex1 < 0 || currIndex0 < 0 || currIndex1 < 0)
        {
            invalidGesture = true;
            Log.e("ScaleGestureDetector", "Invalid MotionEvent stream detected.", new Throwable());
            if (inProgress)
            {
                listener.onGestureEnd(view, this);
            }
            return;
        }

        final float px0 = prevEvent.getX(prevIndex0);
        final float py0 = prevEvent.getY(prevIndex0);
        final float px1 = prevEvent.getX(prevIndex1);
        final float py1 = prevEvent.getY(prevIndex1);
        final float cx0 = event.getX(currIndex0);
        final float cy0 = event.getY(currIndex0);
        final float cx1 = event.getX(currIndex1);
        final float cy1 = event.getY(currIndex1);

        // Spans point from primary to secondary, so swapping the two would flip the vector and
        // shift rotation by 180 degrees.
        final float currSpanX = cx1 - cx0;
        final float currSpanY = cy1 - cy0;
        spanVector.set(currSpanX, currSpanY);
        prevSpanX = px1 - px0;
        prevSpanY = py1 - py0;
        this.currSpanX = currSpanX;
        this.currSpanY = currSpanY;
        // Example: primary at (100,200) and secondary at (300,400) give span (200,200) and focus
        // (200,300).
        focusX = cx0 + currSpanX * 0.5f;
        focusY = cy0 + currSpanY * 0.5f;

        // Summed pressures of both tracked pointers; onTouchEvent compares them to filter updates.
        currPressure = event.getPressure(currIndex0) +
                event.getPressure(currIndex1);
        prevPressure = prevEvent.getPressure(prevIndex0) +
                prevEvent.getPressure(prevIndex1);
    }

    public boolean onTouchEvent(View view, MotionEvent event)
    {
        //Reset when a new gesture begins
        int action = event.getActionMasked();
        // ACTION_DOWN clears any earlier state without calling onGestureEnd.
        if (action == MotionEvent.ACTION_DOWN)
        {
            reset();
        }

        if (invalidGesture) return false;

        if (!inProgress)
        {
            switch (action)
            {
                // A second finger while idle: the event becomes prevEvent and the new finger
                // becomes secondary. The primary is kept unless it is missing, for example -1 when
                // no ACTION_DOWN was seen, or it is the finger that just landed.
                case MotionEvent.ACTION_POINTER_DOWN:
                {
                    if (prevEvent != null)
                    {
                        prevEvent.recycle();
                    }
                    prevEvent = MotionEvent.obtain(event);
                    //Now calculate the span and focus variables
                    int actionIndex = event.getActionIndex();
                    int primaryIndex = event.findPointerIndex(primaryPointerId);
                    secondaryPointerId = event.getPointerId(actionIndex);
                    if (primaryIndex < 0 || primaryIndex == actionIndex)
                    {
                        // With -1 as the skipped index, this picks the first pointer that is not
                        // the new secondary.
                        primaryPointerId = event.getPointerId(findNewPointerIndex(event, secondaryPointerId, -1));
                    }
                    primaryIsAnchor = false;
                    // prevEvent and the event are the same here, so both spans match and the scale
                    // factor starts at 1.
                    updateFocusAndSpan(view, event);
                    // If the listener declines, the detector stays idle and the next
                    // ACTION_POINTER_DOWN tries again.
                    inProgress = listener.onGestureBegin(view, this);
                    break;
                }
                // The first finger down becomes the primary and the anchor.
                case MotionEvent.ACTION_DOWN:
                    primaryPointerId = event.getPointerId(0);
                    primaryIsAnchor = true;
                    break;
                case MotionEvent.ACTION_UP:
                    reset();
                    break;
            }
        }
        else
        {
            switch (action)
            {
                case MotionEvent.ACTION_MOVE:
                    updateFocusAndSpan(view, event);
                    // Example: a previous pressure sum of 1.6 and a current sum of 1.0 give 0.625,
                    // which is not above 0.67, so the update is skipped and prevEvent is kept.
                    float pressureRatio = currPressure / prevPressure;
                    if (pressureRatio > 0.67f)
                    {
                        // When the listener returns true, prevEvent advances to this event and the
                        // next scale factor is relative to it; otherwise it stays relative to the
                        // older event.
                        boolean updatePrevious = listener.onGestureUpdate(view, this);
                        if (updatePrevious)
                        {
                            prevEvent.recycle();
                            prevEvent = MotionEvent.obtain(event);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    listener.onGestureEnd(view, this);
                    reset();
                    break;
                // The last finger lifting clears the state without an end callback.
                case MotionEvent.ACTION_UP:
                    reset();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                {
                    //First, end the gesture I am doing now.
                    listener.onGestureEnd(view, this);
                    //Now, Need to update the MotionEvent instances
                    int oldPrimaryId = primaryPointerId;
                    // reset() recycles both events and clears the ids, so the old ids are saved
                    // first.
                    int oldSecondaryId = secondaryPointerId;
                    reset();
                    // The new prevEvent is this event, so the restarted gesture's spans are
                    // measured from the moment the extra finger landed.
                    prevEvent = MotionEvent.obtain(event);
                    // Example: A went down first and B second; when C lands, A stays primary, C
                    // becomes secondary and B is no longer tracked. If the anchor had been lost
                    // earlier, B would be kept instead of A.
                    primaryPointerId = primaryIsAnchor ? oldPrimaryId : oldSecondaryId;
                    secondaryPointerId = event.getPointerId(event.getActionIndex());
                    primaryIsAnchor = false;
                    int currentPrimaryIndex = event.findPointerIndex(primaryPointerId);
                    // Falls back to the first pointer that is not the new secondary.
                    if (currentPrimaryIndex < 0 || primaryPointerId == secondaryPointerId)
                    {
                        primaryPointerId = event.getPointerId(findNewPointerIndex(event, secondaryPointerId, -1));
                    }
                    updateFocusAndSpan(view, event);
                    // reset() cleared inProgress, so if the listener declines here the gesture
                    // stays stopped.
                    inProgress = listener.onGestureBegin(view, this);
                }
                break;
                case MotionEvent.ACTION_POINTER_UP:
                    int pointersCount = event.getPointerCount();
                    int actionIndex = event.getActionIndex();
                    int actionId = event.getPointerId(actionIndex);
                    boolean noValidPointerLeft = false;
                    // With more than two pointers down, a lifted tracked pointer is replaced by
                    // another one still down and the gesture restarts. Lifting an untracked
                    // pointer only refreshes prevEvent and the spans.
                    if (pointersCount > 2)
                    {
                        if (actionId == primaryPointerId)
                        {
                            // Skips both the finger being lifted and the secondary; the result is
                            // -1 only when no third pointer is left.
                            int newPrimaryIndex = findNewPointerIndex(event, secondaryPointerId, actionIndex);
                            if (newPrimaryIndex < 0)
                            {
                                noValidPointerLeft = true;
                            }
                            else
                            {
                                listener.onGestureEnd(view, this);
                                primaryPointerId = event.getPointerId(newPrimaryIndex);
                                primaryIsAnchor = true;
                                prevEvent.recycle();
                                prevEvent = MotionEvent.obtain(event);
                                updateFocusAndSpan(view, event);
                                inProgress = listener.onGestureBegin(view, this);
                            }
                        }
                        else if (actionId == secondaryPointerId)
                        {
                            int newSecondaryIndex = findNewPointerIndex(event, primaryPointerId, actionIndex);
                            if (newSecondaryIndex < 0)
                            {
                                //Maybe all pointers exhausted
                                noValidPointerLeft = true;
                            }
                            else
                            {
                                listener.onGestureEnd(view, this);
                                secondaryPointerId = event.getPointerId(newSecondaryIndex);
                                primaryIsAnchor = false;
                                prevEvent.recycle();
                                prevEvent = MotionEvent.obtain(event);
                                updateFocusAndSpan(view, event);
                                inProgress = listener.onGestureBegin(view, this);
                            }
                        }
                        // Runs after every lift with more than two pointers, swap or not, so later
                        // updates measure from this event.
                        prevEvent.recycle();
                        prevEvent = MotionEvent.obtain(event);
                        updateFocusAndSpan(view, event);
                    }
                    else
                    {
                        //Looks like all pointers exhausted
                        noValidPointerLeft = true;
                    }

                    // Down to one tracked finger: the focus snaps to the remaining finger, the
                    // gesture ends and state resets. That finger becomes the anchored primary, so
                    // a later second finger starts a new gesture around it.
                    if (noValidPointerLeft)
                    {
                        // The event still contains the lifted pointer, so both ids resolve here.
                        updateFocusAndSpan(view, event);
                        // Example: if the lifted pointer is the primary, the secondary stays as
                        // the focus, and the other way round.
                        int focusPointerIdCandidate = actionId == primaryPointerId ? secondaryPointerId : primaryPointerId;
                        int focusPointerIndex = event.findPointerIndex(focusPointerIdCandidate);
                        focusX = event.getX(focusPointerIndex);
                        focusY = event.getY(focusPointerIndex);
                        //Now, release the gesture
                        listener.onGestureEnd(view, this);
                        reset();
                        //Re-initialize the stuffs
                        primaryPointerId = focusPointerIdCandidate;
                        primaryIsAnchor = true;
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * onGestureBegin decides whether a gesture starts, onGestureUpdate decides whether prevEvent
     * advances to the current event, and onGestureEnd reports that the current pair is finished.
     */
    public static interface GestureListener
    {
        public void onGestureEnd(View view, TwoFingerGestureDetector detector);

        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector);

        public boolean onGestureUpdate(View view, TwoFingerGestureDetector detector);
    }

    /**
     * Defaults: every gesture begins, prevEvent never advances, and nothing happens on end.
     */
    public static class SimpleGestureListener implements GestureListener
    {
        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector)
        {
            return true;
        }

        @Override
        public boolean onGestureUpdate(View view, TwoFingerGestureDetector detector)
        {
            return false;
        }

        @Override
        public void onGestureEnd(View view, TwoFingerGestureDetector detector)
        {
        }
    }
}
