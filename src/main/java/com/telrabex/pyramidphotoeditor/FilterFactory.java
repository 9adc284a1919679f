package com.telrabex.pyramidphotoeditor;

import android.content.Context;

/**
 * Made once by the editor on start; the filters themselves come from filters.FilterTools.
 */
public class FilterFactory {

    public FilterFactory(Context context) {
    }
}
