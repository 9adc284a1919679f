/*
 * Shows saved image files as square tiles half the screen wide, each with a delete control, and
 * forwards tile taps to an ItemClickListener. The paths list comes from the caller and is shared
 * with it. Deleting asks for confirmation, deletes the file, removes the path and tells
 * RecyclerView about the removal and the shifted rows. refresh lets the caller redraw after
 * changing the list itself.
 */
package com.telrabex.pyramidphotoeditor.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrabex.pyramidphotoeditor.R;
import com.telrabex.pyramidphotoeditor.util.AppUtils;
import com.telrabex.pyramidphotoeditor.util.ItemClickListener;

import java.io.File;
import java.util.ArrayList;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {
    private  ItemClickListener listener;
    ArrayList<String> paths = new ArrayList<String>();
    Activity activity;
    @NonNull
    @Override
    public CreationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_creation,parent,false);
       CreationViewHolder holder = new CreationViewHolder(v);
       // Set once per created view; getAdapterPosition is read at click time, so recycled holders
       // report their current position, which can be NO_POSITION (-1) while a data change is still
       // pending layout.
       v.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               listener.onItemClick(view,holder.getAdapterPosition());
           }
       });
       return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CreationViewHolder holder, int position) {
        // Half the screen width gives two square tiles per row, e.g. a 1080 px wide screen gives
        // 540 x 540 px tiles.
        int width = AppUtils.getScreenWidth(activity) / 2;
        holder.container.getLayoutParams().width = width;
        holder.container.getLayoutParams().height = width;

        Glide.with(activity).load(paths.get(position)).into(holder.thumbnail);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read when delete is tapped rather than at bind time, so it reflects any earlier
                // removals.
                final int adapterPosition = holder.getLayoutPosition();

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle("Delete Photo");
                alertDialogBuilder.setMessage("Do you want to delete?");
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    // Created when the Yes listener is built, which happens on the delete tap, so
                    // it names the path at that moment.
                    File file = new File(paths.get(adapterPosition));

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stops only when delete fails and the file still exists; a file that was
                        // already missing counts as deleted, and its row is removed.
                        if (!file.delete() && file.exists()) {
                            return;
                        }
                        paths.remove(adapterPosition);
                        // notifyItemRemoved animates the removal, and the range change rebinds the
                        // rows from that index on, so their delete handlers pick up the shifted
                        // positions.
                        notifyItemRemoved(adapterPosition);
                        notifyItemRangeChanged(adapterPosition, paths.size());
                        Toast.makeText(activity, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                alertDialogBuilder.show();
            }
        });

    }
    public CreationAdapter (Activity activity,ArrayList<String> paths,ItemClickListener listener)
    {
        this.activity = activity;
        this.paths = paths;
        this.listener =listener;
    }
    /**
     * Rebinds every row after the caller changes the shared list outside this adapter.
     */
    public void refresh()
    {
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount()
    {
        return paths.size();
    }
    /**
     * Holds the per-tile views found once at creation; the container is resized on every bind.
     */
    public static class CreationViewHolder extends RecyclerView.ViewHolder{
        public ImageView thumbnail;
        private final ImageView deleteButton;
        private final RelativeLayout container;
        private final LinearLayout colorLayout;
        public CreationViewHolder(View itemView) {
            super(itemView);
            thumbnail=itemView.findViewById(R.id.vid_my_video_Iv_frms);
            deleteButton=itemView.findViewById(R.id.delete_frms);
            container=itemView.findViewById(R.id.vid_main_frms);
            colorLayout=itemView.findViewById(R.id.liner_color1_frms);
        }
    }
}
