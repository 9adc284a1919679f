/*
 * Shows an array of drawable resource IDs as images and reports taps back by index. Glide loads
 * each ID into the row's image, and a tap hands the row position to the BackgroundClickListener,
 * which can map it back into the same array. The row count is the array length.
 */
package com.telrabex.pyramidphotoeditor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrabex.pyramidphotoeditor.R;
import com.telrabex.pyramidphotoeditor.util.AppUtils;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
    /**
     * Drawable resource IDs, one per row in array order.
     */
    int[] ids;
    Activity activity;
    AppUtils.BackgroundClickListener listener;

    @Override
    public int getItemCount() {
        return ids.length;
    }

    @NonNull
    @Override
    public BackgroundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_background, parent, false);
        return new BackgroundViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundViewHolder holder, int position) {
        // Glide accepts a resource ID directly, so no Drawable is built here for display.
        Glide.with(activity).load(ids[position]).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time, which matches the array because this
                // adapter never adds or removes entries.
                listener.onIndexSelected(position);
            }
        });
    }

    public BackgroundAdapter(Activity activity, int[] ids, AppUtils.BackgroundClickListener listener) {
        this.ids = ids;
        this.activity = activity;
        this.listener = listener;
    }

    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public BackgroundViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per created view and reused on every later bind of that holder.
            image = itemView.findViewById(R.id.image_item_frms);
        }
    }
}
