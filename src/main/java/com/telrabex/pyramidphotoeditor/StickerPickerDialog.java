/*
 * Sticker chooser dialog: a five-column grid of the drawables listed in AppUtils.stickerIds. The
 * dialog passes itself to the adapter as its selection listener. When the adapter reports a ready
 * drawable, the dialog forwards it to the StickerAddListener given at construction and then
 * closes, so a single pick ends the dialog.
 */
package com.telrabex.pyramidphotoeditor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrabex.pyramidphotoeditor.adapters.DrawableAdapter;
import com.telrabex.pyramidphotoeditor.util.AppUtils;
import com.telrabex.pyramidphotoeditor.util.DrawableSelectListener;
import com.telrabex.pyramidphotoeditor.util.StickerAddListener;

public class StickerPickerDialog extends Dialog implements DrawableSelectListener {

    Context context;
    StickerAddListener listener;

    RecyclerView recyclerView;
    DrawableAdapter adapter;

    /**
     * The listener is kept as given and is called without a null check in onDrawableReady.
     */
    public StickerPickerDialog(Context context, StickerAddListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onDrawableReady(Drawable drawable) {
        listener.onDrawableLoaded(drawable);
        dismiss();
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sticker);

        recyclerView = findViewById(R.id.grid_data);
        // The stored constructor context builds the grid: 5 columns, vertical, not reversed, so 12
        // stickers fill two full rows and two cells of a third.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false));
        adapter = new DrawableAdapter(AppUtils.stickerIds, context, this);
        recyclerView.setAdapter(adapter);
    }
}
