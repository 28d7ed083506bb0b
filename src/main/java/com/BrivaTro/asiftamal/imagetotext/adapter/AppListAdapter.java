/*
 * Shows a list of apps, each row with its name and icon, and opens an app's store page when its
 * card is tapped. The list and Context come from the constructor and are read on every bind; one
 * AppViewHolder holds the views looked up from item_button_layout.
 */
package com.BrivaTro.asiftamal.imagetotext.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.BrivaTro.asiftamal.imagetotext.R;
import com.BrivaTro.asiftamal.imagetotext.model.AppItem;
import com.bumptech.glide.Glide;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    private List<AppItem> apps;
    Context context;

    public AppListAdapter(List<AppItem> apps, Context context) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, final int position) {
        holder.titleView.setText(apps.get(position).getName());
        // Glide shows the no_img placeholder until the icon loads and center-crops the loaded
        // image.
        Glide.with(context).load(apps.get(position).getIcon()).centerCrop().placeholder(R.drawable.no_img).into(holder.iconView);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.get(position).getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(position).getPackageName())));
                }
            }
        });
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_button_layout, parent, false);
        return new AppViewHolder(itemView);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        CardView cardView;
        ImageView iconView;
        public AppViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.btnLayoutitem);
            cardView = v.findViewById(R.id.crdButtonlayout);
            iconView = v.findViewById(R.id.imgAppIcon);
        }
    }
}
