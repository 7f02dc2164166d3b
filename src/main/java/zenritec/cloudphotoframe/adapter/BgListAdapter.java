/*
 * Adapts a list of BgList rows to a RecyclerView. Each row inflates gallery_frame_row and shows
 * the row's drawable id in its ImageView. Taps go to the BgItemClickListener given at
 * construction. The list is held by reference, so later changes to it show once the RecyclerView
 * rebinds.
 */
package zenritec.cloudphotoframe.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import zenritec.cloudphotoframe.BgItemClickListener;
import zenritec.cloudphotoframe.R;
import zenritec.cloudphotoframe.getter_setter.BgList;

/**
 * Frame picker: a row shows its frame drawable, and a tap reports that drawable's resource id.
 */
public class BgListAdapter extends RecyclerView.Adapter<BgListAdapter.BgViewHolder> {
    private ArrayList<BgList> bgLists;
    private BgItemClickListener listener;

    public BgListAdapter(ArrayList<BgList> bgLists, BgItemClickListener listener) {
        this.bgLists = bgLists;
        this.listener = listener;
    }

    public int getItemCount() {
        return bgLists.size();
    }

    @Override
    public BgViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BgViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_frame_row, viewGroup, false));
    }

    public void onBindViewHolder(BgViewHolder bgViewHolder, int position) {
        // Final so the click listener keeps this row's id. A recycled holder gets a new listener
        // on every bind, so it never reports a previous row's frame.
        final int imgId = bgLists.get(position).getImg_id();
        bgViewHolder.imageView.setImageResource(imgId);
        bgViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onBgItemClick(imgId);
            }
        });
    }

    public class BgViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        BgViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.gallery_frame_imageview);
        }
    }
}
