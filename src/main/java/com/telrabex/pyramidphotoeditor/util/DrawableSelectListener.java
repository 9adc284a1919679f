package com.telrabex.pyramidphotoeditor.util;

import android.graphics.drawable.Drawable;

/**
 * Receives the selected drawable once it is ready to use.
 */
public interface DrawableSelectListener
{
    void onDrawableReady(Drawable drawable);
}
