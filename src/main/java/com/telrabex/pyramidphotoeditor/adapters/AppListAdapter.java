/*
 * Shows a list of apps, each row with a name, a logo loaded by Glide and a tappable card that
 * opens the app's link. A tap first checks the network through AppUtils. With a connection it
 * fires an ACTION_VIEW intent for the link, and without one it shows a short toast. The adapter
 * keeps the list it was given and reads it on every count and bind.
 */
package com.telrabex.pyramidphotoeditor.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrabex.pyramidphotoeditor.R;
import com.telrabex.pyramidphotoeditor.util.AppInfo;
import com.telrabex.pyramidphotoeditor.util.AppUtils;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    Context context;

    @Override
    public int getItemCount() {
        // Counts every entry, whereas FrontAppAdapter caps its count at six.
        return apps.size();
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the parent's layout params apply
        // while RecyclerView does the attaching.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_data,parent,false);
        return new AppViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        // Final so the click listener captures this AppInfo object itself rather than a position
        // that could go stale.
        final AppInfo app = apps.get(position);
        holder.name.setText(app.getApp_name());

        Glide.with(context).load(app.getApp_logo()).into(holder.logo);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(context)) {
                    Uri uri = Uri.parse(app.getApp_link());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the opened screen off the back stack once it is left, and
                    // NEW_DOCUMENT with MULTIPLE_TASK opens it in a task of its own.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        context.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getApp_link())));
                    }
                }else{
                    Toast.makeText(context, "No Internet Conection Available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Assigned once by the constructor, which stores the caller's list reference, so later changes
     * the caller makes show here.
     */
    private List<AppInfo>  apps;
    public class AppViewHolder extends RecyclerView.ViewHolder{
        public TextView name;
        public ImageView logo;
        public LinearLayout card;
        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_appname_frms);
            logo = itemView.findViewById(R.id.img_logo_frms);
            card = itemView.findViewById(R.id.main_card_frms);
        }
    }
    public AppListAdapter(Context context, List<AppInfo> apps){
        this.apps = apps;
        this.context = context;
    }
}
