/*
 * Reports the drawable's intrinsic size, then draws it stretched over its StickerView-assigned
 * bounds rounded to whole pixels.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the StickerView library's drawable sticker: draws the drawable over its bounds.
 */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = new Rect();
        bounds.round(rect);
        drawable.setBounds(rect);
        drawable.draw(canvas);
    }
}
