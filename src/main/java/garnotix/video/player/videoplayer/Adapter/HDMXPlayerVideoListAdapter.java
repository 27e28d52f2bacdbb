/*
 * Binds a list of video records from the database to RecyclerView rows, using a list layout for
 * view types 1 to 3 and a grid layout for type 4, picked from each record's position field.
 * onCreateViewHolder inflates the layout and MyListViewHolder finds its views. onBindViewHolder
 * then passes each known type to bindItem, which sets the name, thumbnail and duration and wires
 * the card, more-button and long-click listeners. The context must be a HDMXPlayerVideoList
 * activity: its actionMode flag and selectedVideos set the checkbox on each bind, and checkbox
 * taps go to its toggleSelection. removeItems edits the shared list in place, without notifying
 * the view.
 */
package garnotix.video.player.videoplayer.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garnotix.video.player.videoplayer.R;
import garnotix.video.player.videoplayer.activity.HDMXPlayerVideoList;
import garnotix.video.player.videoplayer.classes.HDMXPlayerMyAppClass;
import garnotix.video.player.videoplayer.db.HDMXPlayerDbModel;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.ItemClickListener;
import unnamed.MessageHelper;
import unnamed.VideoLongClickListener;

public class HDMXPlayerVideoListAdapter extends RecyclerView.Adapter
{
    /**
     * Held by reference, so removals here also change the caller's list; every bound position
     * indexes into it.
     */
    public ArrayList<HDMXPlayerDbModel> items;
    /**
     * Set by the owner after construction; while it is null, taps on a row or its more button do
     * nothing.
     */
    public ItemClickListener clickListener;
    public boolean multiSelect = true;
    public Context context;
    public HDMXPlayerVideoList activity;


    public HDMXPlayerVideoListAdapter(ArrayList<HDMXPlayerDbModel> items, Context context, boolean multiSelect) {
        this.items = items;
        this.context = context;
        // Throws ClassCastException unless the adapter is created with a HDMXPlayerVideoList as
        // its context.
        this.activity = (HDMXPlayerVideoList)context;
        this.multiSelect = multiSelect;
        HDMXPlayerMyAppClass hdmxPlayerMyAppClass = (HDMXPlayerMyAppClass)context.getApplicationContext();
        ArrayList<Integer> selectedFolderNames= new ArrayList<>();
        selectedFolderNames= new ArrayList<>();


    }

    /**
     * Fills one row from items at position: the name comes from the file name, the thumbnail from
     * the file path, and the duration from the record's title field read as milliseconds. A
     * NumberFormatException is caught first, since it is a subtype, and prints its trace; any
     * other IllegalArgumentException during the bind only shows the error message. Either way, the
     * remaining steps of the bind are skipped.
     */
    @SuppressLint("WrongConstant")
    public final void bindItem(final int position, final RecyclerView.ViewHolder viewHolder) {
        try {
        MyListViewHolder holder=(MyListViewHolder) viewHolder;

        File file=new File(items.get(position).filePath);
        String nameWithExtension = file.getName();
        // Only the last extension is cut, so "clip.v1.mp4" shows "clip.v1"; a name without a dot,
        // or whose only dot is at the start, is shown whole.
        int dot = nameWithExtension.lastIndexOf(".");
        MyListViewHolder.getNameView(holder).setText(dot > 0 ? nameWithExtension.substring(0, dot) : nameWithExtension);
        // Unlike the private list, the thumbnail is requested from the record's full file path.
        Glide.with(context).load(items.get(position).filePath).
                into(MyListViewHolder.getThumbView(holder));


        String duration = items.get(position).title;



        // strip a leading minus sign from the stored duration
        if (duration != null && String.valueOf(duration.charAt(0)).equals("-"))
        {
            // For example, "-125000" becomes "125000", which then shows as "02:05"; only the first
            // character is dropped.
            duration = duration.substring(1);
        }
        // Logs the duration at error level on every bind, under the tag "---adapterdur".
        Log.e("---adapterdur",""+duration);
        if (duration != null) {

            // Minutes are whole minutes, and seconds are the total seconds minus those minutes.
            // Minutes are not wrapped into hours, so 3900000 shows "65:00", and a value outside
            // the int range fails in parseInt.
            MyListViewHolder.getDurationView(holder).
                    setText(String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(Integer.parseInt(
                            duration)), TimeUnit.MILLISECONDS.toSeconds(Integer.parseInt(duration)) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Integer.parseInt(duration)))));
        } else {
            // A record with no stored duration shows a zero time.
            MyListViewHolder.getDurationView(holder).setText("00:00");
        }
        MyListViewHolder.getCardView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener!=null)
                {
                    // The position is read when tapped, so it follows later shifts in items; the
                    // view argument lets the listener tell the card from the more button.
                    clickListener.onItemClick(view,viewHolder.getAdapterPosition());
                }

            }
        });

            MyListViewHolder.getCardView(holder).setOnLongClickListener(new VideoLongClickListener(this,viewHolder));


            // Goes to the same clickListener as the card; only the view argument differs.
            MyListViewHolder.getMoreView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener!=null)
                    {
                        clickListener.onItemClick(view,viewHolder.getAdapterPosition());
                    }
                }
            });

        // In action mode every bind sets the box from the activity's selection, so a recycled row
        // neither keeps an earlier tick nor loses a selected one.
        if (activity.actionMode)
        {
            MyListViewHolder.getCheckBox(holder).setVisibility(View.VISIBLE);
            MyListViewHolder.getCheckBox(holder).setChecked(activity.selectedVideos.contains(items.get(position)));
            MyListViewHolder.getMoreView(holder).setVisibility(View.GONE);
        }
        else
        {
            MyListViewHolder.getCheckBox(holder).setVisibility(View.GONE);
            MyListViewHolder.getMoreView(holder).setVisibility(View.VISIBLE);
        }
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            showError();
        }
        catch (IllegalArgumentException e)
        {
            showError();
        }

    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The record's position field, narrowed to int, chooses the view type; onCreateViewHolder
        // knows only types 1 to 4.
        return (int) items.get(position).position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder was created for this position's type, so all four known types bind the same
        // way, and any other type leaves the row unbound.
        final int viewType=holder.getItemViewType();
        switch (viewType) {
            case 1:
                bindItem(position, holder);
                break;
            case 2:
                bindItem(position, holder);
                break;
            case 3:
                bindItem(position, holder);
                break;
            case 4:
                bindItem(position, holder);
                break;

        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater=LayoutInflater.from(parent.getContext());
        // Types 1 to 3 share the list row layout and type 4 uses the grid layout; both must
        // contain the ids MyListViewHolder looks up.
        switch (viewType)
        {
            case 1:
                 return new MyListViewHolder(layoutInflater.inflate(R.layout.hdmxplayerrow_videolist, parent, false));
            case 2:
                return new MyListViewHolder(layoutInflater.inflate(R.layout.hdmxplayerrow_videolist, parent, false));
            case 3:
                return new MyListViewHolder(layoutInflater.inflate(R.layout.hdmxplayerrow_videolist, parent, false));
            case 4:
                return new MyListViewHolder(layoutInflater.inflate(R.layout.hdmxplayeritem_layout_grid, parent, false));
        }
        // Reached only for a view type other than 1 to 4.
        return null;
    }

    public final void showError()
    {
        // Shows one fixed message for every failure this adapter catches.
        MessageHelper.show(context,"Some error occur");
    }

    /**
     * Removes each record by equals, first match only; records not in the list are passed over.
     * The RecyclerView is not notified here, so the caller has to refresh it.
     */
    public void removeItems(ArrayList<HDMXPlayerDbModel> videos_to_remove) {
        try
        {
            for (HDMXPlayerDbModel videoItem : videos_to_remove)
            {
                items.remove(videoItem);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            showError();
        }

    }



    /**
     * Looks up the row's views once per inflated layout, so binds reuse them; it listens to its
     * own checkbox.
     */
    class MyListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;
        public TextView durationView;
        public ImageView thumbView;
        public LinearLayout cardView;
        public ImageView moreView;
        public CheckBox checkBox;

        public MyListViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_row_videoList_name);
            thumbView = (ImageView) itemView.findViewById(R.id.img_row_videoList_thumb);
            cardView = (LinearLayout) itemView.findViewById(R.id.cv_row_videoList);
            moreView = (ImageView) itemView.findViewById(R.id.img_row_more_videoList);
            durationView = (TextView) itemView.findViewById(R.id.tv_row_videoList_duration);
            checkBox = (CheckBox) itemView.findViewById(R.id.ckb_row_videoList);

            // Only the checkbox is wired here; the card and more-button listeners are set again on
            // every bind.
            checkBox.setOnClickListener(this);

        }

        public static TextView getNameView(MyListViewHolder holder) {
            return holder.nameView;
        }

        public static ImageView getThumbView(MyListViewHolder holder) {
            return holder.thumbView;
        }

        public static TextView getDurationView(MyListViewHolder holder) {
            return holder.durationView;
        }

        public static LinearLayout getCardView(MyListViewHolder holder) {
            return holder.cardView;
        }

        public static ImageView getMoreView(MyListViewHolder holder) {
            return holder.moreView;
        }

        public static CheckBox getCheckBox(MyListViewHolder holder) {
            return holder.checkBox;
        }

        @Override
        public void onClick(View view)
        {
            // Passes the tap and the holder's position at tap time to the activity; no exception
            // is caught on this path.
            activity.toggleSelection(view, getAdapterPosition());
        }
    }
}
