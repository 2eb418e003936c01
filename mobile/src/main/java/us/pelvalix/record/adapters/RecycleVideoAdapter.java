/*
 * Binds a list of recorded videos and screenshots to RecyclerView cards, each showing a name, a
 * preview bitmap and a size, with share and delete buttons. Taps on the preview or name go through
 * the Bridge, which plays a video or opens a screenshot depending on the item type. Share also
 * goes to the Bridge, while delete only reports the position to an optional listener, which is
 * expected to remove the item and refresh the adapter. The adapter keeps a reference to the
 * caller's list, so later changes to that list show up here.
 */
package us.pelvalix.record.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import us.pelvalix.record.R;
import us.pelvalix.record.beans.RecycleVideoItem;
import us.pelvalix.record.interfaces.Bridge;

public class RecycleVideoAdapter extends RecyclerView.Adapter<RecycleVideoAdapter.VideoViewHolder> {

    private Context mContext;
    /**
     * The caller's list itself, not a copy; item count and clicks read it live.
     */
    private ArrayList<RecycleVideoItem> mItems;
    private OnItemDeletedListener mDeleteListener;
    /**
     * Must be set before the user taps a card, since the click handlers call it without a null
     * check.
     */
    private Bridge mBridge;


    public void setDeleteListener(OnItemDeletedListener deleteListener) {
        mDeleteListener = deleteListener;
    }

    /**
     * Our ViewHolder. Holds the views of one item.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView name;
        ImageView preview;
        TextView size;
        Button share;
        Button delete;

        public VideoViewHolder(View itemView) {
            super(itemView);

            cv = (CardView) itemView.findViewById(R.id.cv);
            name = (TextView) itemView.findViewById(R.id.name);
            preview = (ImageView) itemView.findViewById(R.id.preview);
            size = (TextView) itemView.findViewById(R.id.size);
            share = (Button) itemView.findViewById(R.id.share);
            delete = (Button) itemView.findViewById(R.id.delete);
        }
    }

    public RecycleVideoAdapter(Context context, ArrayList<RecycleVideoItem> items) {

        mContext = context;
        mItems = items;

    }

    public void setBridge(Bridge bridge) {

        mBridge = bridge;

    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflate the item layout
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_video_item, viewGroup, false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder customViewHolder, final int i) {


        customViewHolder.name.setText(mItems.get(i).getName());
        customViewHolder.preview.setImageBitmap(mItems.get(i).getPreview());
        customViewHolder.preview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any type other than VIDEO is opened as a screenshot.
                if (mItems.get(i).getType() == RecycleVideoItem.FileType.VIDEO)
                    mBridge.playVideo(mItems.get(i).getPath());
                else
                    mBridge.openScreenshot(mItems.get(i).getPath());
            }

        });

        // Same routing as the preview, so either view can be tapped.
        customViewHolder.name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItems.get(i).getType() == RecycleVideoItem.FileType.VIDEO)
                    mBridge.playVideo(mItems.get(i).getPath());
                else
                    mBridge.openScreenshot(mItems.get(i).getPath());
            }
        });

        customViewHolder.size.setText(mItems.get(i).getSize());

        customViewHolder.share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBridge.launchShareIntent(mItems.get(i).getPath());
            }
        });

        customViewHolder.delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter removes nothing itself; with no listener set, a delete tap does
                // nothing.
                if (mDeleteListener != null)
                    mDeleteListener.onItemDeleted(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    /**
     * Implemented by the list's owner, which receives the adapter position of the tapped row.
     */
    public interface OnItemDeletedListener {
        public void onItemDeleted(int position);
    }
}
