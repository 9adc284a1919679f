package com.telrabex.pyramidphotoeditor.util;

import android.graphics.drawable.Drawable;

/**
 * Receives the sticker drawable once it has been loaded and can be added.
 */
public interface StickerAddListener
{
    void onDrawableLoaded(Drawable drawableSelected);
}
