/*
 * Shows drawable resource IDs as images and, on a tap, hands the chosen Drawable to a
 * DrawableSelectListener. Glide loads each ID for display. The click resolves the same ID through
 * the context's Resources, so the listener gets a Drawable object rather than an index.
 */
package com.telrabex.pyramidphotoeditor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrabex.pyramidphotoeditor.R;
import com.telrabex.pyramidphotoeditor.util.DrawableSelectListener;

public class DrawableAdapter extends RecyclerView.Adapter<DrawableAdapter.DrawableViewHolder> {
    Context context;
    /**
     * Drawable resource IDs in row order; the row count is this array's length.
     */
    int[] ids;
    DrawableSelectListener listener;

    @Override
    public int getItemCount() {
        return ids.length;
    }

    @NonNull
    @Override
    public DrawableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's context, attaching to nothing
        // so RecyclerView can add the row.
        View v = LayoutInflater.from(context).inflate(R.layout.recycler_view_item1_fr,parent,false);
        return new DrawableViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DrawableViewHolder holder, int position) {
        Glide.with(context).load(ids[position]).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolves a new Drawable from the resource on each tap, separate from the image
                // Glide loaded for display.
                listener.onDrawableReady(context.getResources().getDrawable(ids[position]));
            }
        });
    }

    public class DrawableViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public DrawableViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageView);
        }
    }
    /**
     * Takes the IDs before the context, unlike the other adapters here, which take the context or
     * activity first.
     */
    public DrawableAdapter(int[] ids, Context context,DrawableSelectListener listener){
        this.ids = ids;
        this.context = context;
        this.listener = listener;
    }
}
