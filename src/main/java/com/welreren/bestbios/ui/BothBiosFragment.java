/*
 * Shows the both_bios string-array resource as a vertical list. onCreateView inflates the layout,
 * finds the RecyclerView, turns each array string into a BiosItem that holds only a caption, and
 * binds that list to a CopyCaptionAdapter. The list is kept in the static bothBios field, so every
 * instance shares it and it outlives the view.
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

import com.welreren.bestbios.adapter.CopyCaptionAdapter;
import com.welreren.bestbios.model.BiosItem;
import com.evlalor.coolbioquotes.apps2019.R;

import java.util.ArrayList;

public class BothBiosFragment extends Fragment {
    public static ArrayList<BiosItem> cachedBios = new ArrayList<BiosItem>();
    public static ArrayList<BiosItem> bothBios = new ArrayList<BiosItem>();
    Context context;
    View rootView;
    private CopyCaptionAdapter adapter;
    private RecyclerView recyclerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.third_layout, container, false);

        context = getActivity().getApplicationContext();

        // This must follow the inflate above, because initRecyclerView looks the list up inside
        // rootView.
        initRecyclerView();

        try {
            TypedArray biosArray = getResources().obtainTypedArray(R.array.both_bios);

            // A fresh list on each view creation keeps a re-created fragment from adding the
            // array's entries a second time.
            bothBios = new ArrayList<BiosItem>();

            // Items keep the array's order, so list position i shows entry i of both_bios.
            for (int i = 0; i < biosArray.length(); i++) {

                BiosItem item = new BiosItem();

                item.setCaption(biosArray.getString(i));
                bothBios.add(item);

            }
            // Hands the TypedArray back once every string is read; it must not be used after this.
            biosArray.recycle();
        } catch (Exception e) {

        }

        // This runs even if reading the resource threw, so the list is always bound to whatever
        // bothBios holds at this point.
        adapter = new CopyCaptionAdapter(bothBios, context);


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

        recyclerView = rootView.findViewById(R.id.recyclerView3);

    }
}
