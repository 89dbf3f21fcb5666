/*
 * Shows the girl_bios string-array resource as a vertical list. onCreateView inflates the layout,
 * finds the RecyclerView, turns each array string into a caption-only BiosItem, and binds that
 * list to a TagCaptionAdapter. The list is kept in the static girlsBios field, so every instance
 * shares it and it outlives the view.
 */
package com.welreren.bestbios.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welreren.bestbios.adapter.TagCaptionAdapter;
import com.welreren.bestbios.model.BiosItem;
import com.evlalor.coolbioquotes.apps2019.R;

import java.util.ArrayList;

public class GirlsBiosFragment extends Fragment {
    public static ArrayList<BiosItem> cachedBios = new ArrayList<BiosItem>();
    public static ArrayList<BiosItem> girlsBios = new ArrayList<BiosItem>();
    Context context;
    View rootView;
    private TagCaptionAdapter adapter;
    private RecyclerView recyclerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.secound_layout, container, false);


        context = getActivity().getApplicationContext();

        // This comes after the inflate because initRecyclerView looks the list up inside rootView.
        initRecyclerView();

        try {
            TypedArray biosArray = getResources().obtainTypedArray(R.array.girl_bios);
            // A new list per view creation prevents the array from being appended twice when the
            // fragment is re-created.
            girlsBios = new ArrayList<BiosItem>();

            // Items follow the array's order, so position i shows entry i of girl_bios.
            for (int i = 0; i < biosArray.length(); i++) {
                BiosItem item = new BiosItem();
                item.setCaption(biosArray.getString(i));
                girlsBios.add(item);
            }
            // The TypedArray is handed back once all strings are read and must not be used
            // afterwards.
            biosArray.recycle();
        } catch (Exception e) {

        }

        // This runs even if the resource read threw, so the list is always bound to whatever
        // girlsBios holds at this point.
        adapter = new TagCaptionAdapter(girlsBios, context);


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

        return rootView;
    }

    public void initRecyclerView() {

        recyclerView = rootView.findViewById(R.id.recyclerView2);

    }
}
