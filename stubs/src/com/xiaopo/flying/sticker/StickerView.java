package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the StickerView library (no registry here serves it): a FrameLayout that draws its
 * stickers over its children, at their natural size (at most half of its shorter side) and at
 * the edge that the position names, with a frame around each while unlocked. Stickers are not
 * dragged, zoomed or deleted here.
 */
public class StickerView extends FrameLayout {
    /** Position bits; none of them (or CENTER) centres the sticker. */
    public static final int CENTER = 1, TOP = 2, BOTTOM = 4, LEFT = 8, RIGHT = 16;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint();
    private boolean locked;
    private OnStickerOperationListener listener;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.GRAY);
    }

    /** The library puts its delete, zoom and flip icons here; this stand-in has none. */
    public void configDefaultIcons() {
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /** Constrained stickers stay inside the view; these never move, so they always do. */
    public StickerView setConstrained(boolean constrained) {
        return this;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void addSticker(Sticker sticker, int position) {
        float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f
                / Math.max(1, Math.max(sticker.getWidth(), sticker.getHeight())));
        float width = sticker.getWidth() * scale;
        float height = sticker.getHeight() * scale;
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        if ((position & LEFT) != 0) left = 0;
        if ((position & RIGHT) != 0) left = getWidth() - width;
        if ((position & TOP) != 0) top = 0;
        if ((position & BOTTOM) != 0) top = getHeight() - height;
        sticker.bounds.set(left, top, left + width, top + height);
        stickers.add(sticker);
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
            if (!locked) {
                canvas.drawRect(sticker.bounds, framePaint);
            }
        }
    }

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }
}
