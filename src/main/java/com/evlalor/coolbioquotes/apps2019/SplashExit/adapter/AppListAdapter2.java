/*
 * Drives a RecyclerView of app_item views over an AppInfo list. It binds each name and icon
 * through AppListAdapter.bindApp and attaches a click listener that opens the app's link with an
 * ACTION_VIEW intent.
 */
package com.evlalor.coolbioquotes.apps2019.SplashExit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evlalor.coolbioquotes.apps2019.R;
import com.evlalor.coolbioquotes.apps2019.SplashExit.model.AppInfo;

import java.util.ArrayList;

/**
 * Linked apps for the first screen's grid, each shown by its name and icon; a tap opens the app's
 * link.
 */
public class AppListAdapter2 extends RecyclerView.Adapter<AppListAdapter2.AppViewHolder> {
    private final Context context;
    private final ArrayList<AppInfo> apps;

    public AppListAdapter2(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching to the RecyclerView, which requires
        // that.
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final AppInfo app = apps.get(position);
        AppListAdapter.bindApp(holder.itemView, app);
        // A new listener replaces the old one on every bind, so a recycled holder always opens the
        // app it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
                } catch (ActivityNotFoundException e) {
                    // With no activity for the intent, the click shows a long toast instead of
                    // crashing.
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The holder keeps no view references; bindApp looks up the child views on every bind.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {

        public AppViewHolder(View itemView) {
            super(itemView);
        }
    }
}
