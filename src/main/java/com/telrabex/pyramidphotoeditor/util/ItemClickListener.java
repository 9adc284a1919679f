package com.telrabex.pyramidphotoeditor.util;

import android.view.View;

/**
 * Reports a tap on an item view together with its position.
 */
public interface ItemClickListener
{
    void onItemClick(View view, int position);
}
