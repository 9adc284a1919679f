/*
 * Works like AppListAdapter, opening an app's link on a tap when the network is up and showing a
 * toast otherwise. It binds at most the first six apps, each card a third of the screen wide.
 * Glide loads the logos. The adapter keeps the caller's list and reads it on every count and bind.
 */
package com.telrabex.pyramidphotoeditor.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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

public class FrontAppAdapter extends RecyclerView.Adapter<FrontAppAdapter.FrontAppViewHolder> {
    Activity activity;

    @Override
    public int getItemCount() {
        // Caps the rows at six, e.g. 10 apps give 6 rows and 4 apps give 4, so entries past the
        // sixth are never bound.
        return Math.min(6, apps.size());
    }

    @NonNull
    @Override
    public FrontAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_data_front_frm,parent,false);
        return new FrontAppViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FrontAppViewHolder holder, int position) {
        final AppInfo app = apps.get(position);
        holder.name.setText(app.getApp_name());

        Glide.with(activity).load(app.getApp_logo()).into(holder.logo);

        // A third of the screen width, e.g. 1080 px gives 360 px per card; only the width is set,
        // and the height comes from the layout.
        int width = AppUtils.getScreenWidth(activity) / 3;
        holder.card.getLayoutParams().width=width;

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity before building the intent, so an offline tap only shows the
                // toast.
                if (AppUtils.isNetworkConnected(activity)) {
                    Uri uri = Uri.parse(app.getApp_link());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY drops the opened screen from the back stack once it is left, and
                    // NEW_DOCUMENT with MULTIPLE_TASK starts it in a separate task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        activity.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // Retries with a plain ACTION_VIEW intent for the same link when nothing
                        // handles the flagged one; this second call is not guarded.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getApp_link())));
                    }
                }else{
                    Toast.makeText(activity, "No Internet Conection Available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores the reference passed to the constructor, so changes the caller makes to the list show
     * up on the next bind.
     */
    private List<AppInfo>  apps;
    public class FrontAppViewHolder extends RecyclerView.ViewHolder{
        public TextView name;
        public ImageView logo;
        public LinearLayout card;
        public FrontAppViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_appname_frms);
            logo = itemView.findViewById(R.id.img_logo_frms);
            card = itemView.findViewById(R.id.main_card_frms);
        }
    }
    public FrontAppAdapter(Activity activity,List<AppInfo> apps){
        this.apps = apps;
        this.activity = activity;
    }
}
