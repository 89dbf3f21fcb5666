/*
 * Runs a case-insensitive substring search over the captions stored in the bothbios table of the
 * app's bestbiosdb database, then shows the matches. onCreateView stores the activity, application
 * context and RecyclerView in static fields. search starts a BothSearchTask, which reads every row
 * on a background thread and collects matches into the static results list. It then posts
 * BothResultsRunnable to the UI thread to bind them to a new CopyCaptionAdapter. The fragment's
 * view must exist before search is called, because the task reads those statics.
 */
package com.welreren.bestbios.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welreren.bestbios.adapter.CopyCaptionAdapter;
import com.welreren.bestbios.model.BiosItem;
import com.evlalor.coolbioquotes.apps2019.R;

import java.util.ArrayList;

public class BothSearchFragment extends Fragment {
    public static Activity activity;
    public static Cursor cursor;
    public static SQLiteDatabase db;
    public static CopyCaptionAdapter adapter;
    public static Context context;
    public static RecyclerView recyclerView;
    public static ArrayList<BiosItem> results = new ArrayList<BiosItem>();
    View rootView;


    /**
     * Each call starts a new task, and the query string is its only parameter.
     */
    public static void search(String query) {
        BothSearchTask ss = new BothSearchTask();
        // The String[] is passed as the varargs array itself, which is why doInBackground can cast
        // its argument back to String[].
        ss.execute(new String[]{query});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.third_layout, container, false);

        context = getActivity().getApplicationContext();
        // Kept apart from context because opening the database and runOnUiThread both need the
        // Activity, not the application context.
        activity = getActivity();

        initRecyclerView();

        return rootView;
    }

    public void initRecyclerView() {

        recyclerView = rootView.findViewById(R.id.recyclerView3);

    }


    // Filters the stored captions by the query and shows the matches
    public static class BothSearchTask extends AsyncTask {

        protected String doSearch(String... strings) {
            String query = strings[0];
            try {
                // The list is replaced rather than cleared, so each search fills an empty list,
                // and the runnable reads it later.
                results = new ArrayList<BiosItem>();

                // A failure here is only logged, and the block below still runs under its own
                // handler.
                db = activity.openOrCreateDatabase("bestbiosdb",
                        Context.MODE_PRIVATE, null);
            } catch (Exception e) {
                Log.v("databaseerror", e.getMessage());
            }

            try {
                // Creating the table when it is absent lets the select below run on a database
                // that has never held it. captions is unique, so a caption can appear at most
                // once.
                db.execSQL("create table if not exists bothbios(id Integer primary key ,captions varchar unique )");


                try {
                    Log.v("enter_check", "yes1");
                    cursor = db.rawQuery("select * from bothbios", null);
                    while (cursor.moveToNext()) {
                        Log.v("enter_check", "yes2");
                        BiosItem item = new BiosItem();

                        String id, caption;
                        id = cursor.getString(cursor.getColumnIndex("id"));
                        caption = cursor.getString(cursor.getColumnIndex("captions"));
                        // Both sides are lower-cased, so the query "Love" matches the caption "i
                        // love this".
                        if (caption.toLowerCase().contains(query.toLowerCase())) {
                            item.setId(id);
                            item.setCaption(caption);
                            results.add(item);

                        }

                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    cursor.close();
                }
                // The database is closed before the UI update, because the runnable needs only the
                // finished list.
                db.close();


                // Views may only be touched on the UI thread, so binding is posted there rather
                // than done here.
                activity.runOnUiThread(new BothResultsRunnable());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return doSearch((String[]) objects);
        }

        class BothResultsRunnable implements Runnable {

            public void run() {
                // A new adapter is built on every search, so the list shows only the latest
                // results.
                adapter = new CopyCaptionAdapter(results, context);


                recyclerView.setLayoutManager(new LinearLayoutManager(context,
                        LinearLayoutManager.VERTICAL, false));

                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.getItemAnimator()
                        .setChangeDuration(0L);
                recyclerView.setItemViewCacheSize(6);
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
                recyclerView.setAdapter(adapter);
                recyclerView.invalidate();
            }
        }
    }
}
