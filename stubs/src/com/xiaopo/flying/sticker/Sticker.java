package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Stand-in for the StickerView library's sticker (no registry here serves it): something drawn
 * at a place that StickerView gives it.
 */
public abstract class Sticker {
    /** Where StickerView puts the sticker, in its own coordinates. */
    final RectF bounds = new RectF();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);
}
