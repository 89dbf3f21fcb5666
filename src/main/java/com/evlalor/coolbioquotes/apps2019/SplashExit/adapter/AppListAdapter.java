/*
 * Feeds a GridView one app_item view per AppInfo, and holds bindApp, the binding routine that
 * AppListAdapter2 also calls. bindApp sets the name at once, clears the icon and tags the
 * ImageView with the icon link. It then downloads and decodes the icon on a new thread and posts
 * the bitmap back through a main-looper Handler. The view's tag is the only state the caller and
 * that thread share.
 */
package com.evlalor.coolbioquotes.apps2019.SplashExit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlalor.coolbioquotes.apps2019.R;
import com.evlalor.coolbioquotes.apps2019.SplashExit.model.AppInfo;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Linked apps for the exit screen's GridView, each shown by its name and icon; the GridView's own
 * item listener opens the app.
 */
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppInfo> apps;

    public AppListAdapter(Context context, ArrayList<AppInfo> apps, boolean isSplash, boolean isExit) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row, so inflation happens only for new rows, and
        // bindApp must reset everything the previous app set on the view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_item, parent, false);
        }
        bindApp(convertView, apps.get(position));
        return convertView;
    }

    /**
     * Shows the app's name at once and its icon once downloaded from icon_link; a view rebound to
     * another app in the meantime keeps the newer icon.
     */
    static void bindApp(View itemView, final AppInfo app) {
        ((TextView) itemView.findViewById(R.id.txtAppName)).setText(app.getName());
        final ImageView icon = itemView.findViewById(R.id.imgAppIcon);
        // Clearing first keeps a recycled view from showing the previous app's icon while the new
        // one downloads.
        icon.setImageBitmap(null);
        // The tag records which link this view now waits for; any later bind overwrites it.
        icon.setTag(app.getIconLink());
        // Every bind starts its own thread, so scrolling back over a row downloads its icon again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(app.getIconLink()).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Views may only be touched on the main thread, so the decoded bitmap is
                    // handed to the main looper rather than set here.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: a view bound to app A and then to app B carries tag B, so
                            // A's bitmap arriving later fails this test and is dropped. Two apps
                            // with the same icon link would both pass it.
                            if (app.getIconLink().equals(icon.getTag())) {
                                icon.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Network and URL errors are only logged, and the icon stays cleared.
                    Log.e("AppIcon", e.toString());
                }
            }
        }).start();
    }
}
