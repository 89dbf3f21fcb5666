/*
 * Adds nothing to AppListAdapter2, so each item is bound by AppListAdapter.bindApp and a tap opens
 * the app's link.
 */
package com.evlalor.coolbioquotes.apps2019.SplashExit.adapter;

import android.content.Context;

import com.evlalor.coolbioquotes.apps2019.SplashExit.model.AppInfo;

import java.util.ArrayList;

/**
 * Linked apps for the second screen's row; shown and opened as on the first screen.
 */
public class AppGridAdapter extends AppListAdapter2 {

    public AppGridAdapter(Context context, ArrayList<AppInfo> apps) {
        super(context, apps);
    }
}
