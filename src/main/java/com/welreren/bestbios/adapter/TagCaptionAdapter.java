/*
 * Displays caption items as cards built from the shared caption card layout. Each card shows its
 * caption in a font from assets and has a copy area that sends the caption to the clipboard with a
 * short toast. The list lives in a static field, so creating another instance changes the list
 * that every instance counts, binds and copies from. View holders record their context into the
 * adapter.
 */
package com.welreren.bestbios.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welreren.bestbios.activity.StartActivity;
import com.welreren.bestbios.model.BiosItem;
import com.evlalor.coolbioquotes.apps2019.R;

import java.util.ArrayList;

public class TagCaptionAdapter extends RecyclerView.Adapter<TagCaptionAdapter.TagCaptionViewHolder> {

    public View cardView;
    Context context;
    Context holderContext;
    /**
     * Static, so the latest constructor call decides the list for all instances, including clicks
     * on rows bound earlier.
     */
    public static ArrayList<BiosItem> captions = new ArrayList<>();
    public static String packageName;


    public TagCaptionAdapter(ArrayList<BiosItem> captions, Context context) {

        this.captions = captions;

        this.context = context;

        // Static too, so it reflects the package name of the newest constructor's context.
        packageName = this.context.getPackageName();
    }

    @Override
    public int getItemCount() {
        return captions.size();
    }

    @Override
    public TagCaptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateTagViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(final TagCaptionViewHolder holder, final int i) {
        bindTagCaption(holder, i);

    }


    /**
     * Sets the caption text and font, then attaches the copy listener. The font file is read from
     * assets on every bind. Any exception, such as a position outside the list, is logged under
     * "error_arrived" and the row stays partly bound.
     */
    public void bindTagCaption(TagCaptionViewHolder holder, final int position) {
        try {
            holder.captionText.setText(captions.get(position).getCaption());
            Typeface face =
                    Typeface.createFromAsset(context.getAssets(),
                            "fonts/seguiemj.ttf");
            holder.captionText.setTypeface(face);
            holder.copyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each copy sets StartActivity.sessionIndex to 1.
                    StartActivity.sessionIndex = 1;
                    // The toast is built from the context passed to the constructor.
                    Toast.makeText(context, "Copy Text", Toast.LENGTH_SHORT).show();
                    // Gets a handle to the clipboard service.
                    ClipboardManager clipboard = (ClipboardManager)
                            context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The caption is read when the click happens, using the position captured at
                    // bind time, so it reflects the list the static field holds at that moment.
                    ClipData clip = ClipData.newPlainText(
                            "selected_tags", captions.get(position).getCaption()
                    );
                    clipboard.setPrimaryClip(clip);

                }
            });

            holder.itemView.setOnClickListener(new TagCaptionClickListener());


        } catch (Exception ex) {
            Log.v("error_arrived", ex.toString());
        }
    }

    public TagCaptionViewHolder inflateTagViewHolder(ViewGroup viewGroup, int i) {
        cardView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.singlecaptioncardview, viewGroup, false);
        return new TagCaptionViewHolder(cardView);
    }


        class TagCaptionClickListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {

            }
        }

        public class TagCaptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
             public TextView captionText;
            public RelativeLayout copyLayout;


            public TagCaptionViewHolder(View itemView) {
                super(itemView);
                // Overwrites the adapter's holderContext with this row's context each time a
                // holder is created.
                holderContext = itemView.getContext();
                captionText= itemView.findViewById(R.id.txt_caption_text);
                copyLayout= itemView.findViewById(R.id.rl_copythis);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

            }
        }

    }
