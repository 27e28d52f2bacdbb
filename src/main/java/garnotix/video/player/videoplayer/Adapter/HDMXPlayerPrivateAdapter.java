/*
 * Binds a list of video records from the database to RecyclerView rows, using a list layout for
 * view types 1 to 3 and a grid layout for type 4. Each record's position field supplies its view
 * type. onCreateViewHolder inflates the layout and MyListViewHolder looks up its views;
 * onBindViewHolder then hands every known type to bindItem, which fills in the name, thumbnail and
 * duration and wires the clicks. The context must be a HDMXPlayerPrivateList activity, whose
 * actionModeActive flag and selectedList decide on each bind whether a row shows a checkbox or the
 * more button. Checkbox taps report back to that activity, and removeItems edits the shared list
 * in place.
 */
package garnotix.video.player.videoplayer.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garnotix.video.player.videoplayer.R;
import garnotix.video.player.videoplayer.activity.HDMXPlayerPrivateList;
import garnotix.video.player.videoplayer.classes.HDMXPlayerMyAppClass;
import garnotix.video.player.videoplayer.db.HDMXPlayerDbModel;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.ItemClickListener;
import unnamed.ItemLongClickListener;
import unnamed.MessageHelper;

public class HDMXPlayerPrivateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Span kinds for the grid: a cell takes one span, a header (a list row) the whole row.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CELL = 1;

    /**
     * Held by reference, so removeItems changes the caller's list as well, and every position used
     * in binding is an index into this list.
     */
    public ArrayList<HDMXPlayerDbModel> items;
    /**
     * Set by the owner after construction; while it is null, taps on a row or on its more button
     * do nothing.
     */
    public ItemClickListener clickListener;
    public boolean multiSelect = true;
    public Context context;
    /**
     * The same object as context, cast in the constructor; binding reads its action-mode flag and
     * selection, and checkbox taps call back into it.
     */
    public HDMXPlayerPrivateList activity;


    public HDMXPlayerPrivateAdapter(ArrayList<HDMXPlayerDbModel> items, Context context, boolean multiSelect) {
        this.items = items;
        this.context = context;
        // Throws ClassCastException unless the adapter is created with a HDMXPlayerPrivateList as
        // its context.
        this.activity = (HDMXPlayerPrivateList)context;
        this.multiSelect = multiSelect;
        ArrayList<Integer> selectedFolderNames= new ArrayList<>();
        selectedFolderNames= new ArrayList<>();
        HDMXPlayerMyAppClass hdmxPlayerMyAppClass = (HDMXPlayerMyAppClass)context.getApplicationContext();

    }

    /**
     * Fills one row from items at position and hooks up its listeners. The duration is stored as a
     * string of milliseconds in the record's title field. If that value is not an integer, the
     * parse throws, the rest of the bind is skipped, and showError runs instead.
     */
    @SuppressLint("WrongConstant")
    public void bindItem(final int position, final RecyclerView.ViewHolder viewHolder) {
        try {
        MyListViewHolder holder=(MyListViewHolder) viewHolder;

        File file=new File(items.get(position).filePath);
        // drop the first character of the file name, then cut off the extension
        String nameWithExtension = file.getName().substring(1);
        // Only the last extension is cut. For example, ".clip.mp4" loses its first character to
        // become "clip.mp4", and the row shows "clip"; a name without a dot is shown whole.
        MyListViewHolder.getNameView(holder).setText(nameWithExtension.lastIndexOf(".") > 0 ? nameWithExtension.substring(0, nameWithExtension.lastIndexOf(".")) : nameWithExtension);
        // The thumbnail is loaded by Glide from the record's displayName value, not from filePath.
        Glide.with(context).load(items.get(position).displayName).
                into(MyListViewHolder.getThumbView(holder));


        String duration = items.get(position).title;
        if (duration != null) {

            // Minutes are the whole minutes, and seconds are the total seconds minus those
            // minutes. For example, "125000" gives 2 minutes and 125 - 120 = 5 seconds, shown as
            // "02:05". Minutes are not wrapped into hours, so 3900000 shows "65:00", and a value
            // outside the int range fails in parseInt.
            MyListViewHolder.getDurationView(holder).
                    setText(String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(
                            Integer.parseInt(duration)), TimeUnit.MILLISECONDS.toSeconds(Integer.parseInt(duration)) -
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
                    // getAdapterPosition is read at tap time, so it gives the row's current
                    // position even if items have shifted since this bind. The tapped view is
                    // passed so the listener can tell the card from the more button.
                    clickListener.onItemClick(view,viewHolder.getAdapterPosition());
                }
            }
        });

            MyListViewHolder.getCardView(holder).setOnLongClickListener(new ItemLongClickListener(this,viewHolder));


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

        // In action mode, every bind checks the box when the row is in the activity's selection,
        // so a recycled or rebound row shows its selection state.
        if (activity.actionModeActive)
        {
            MyListViewHolder.getCheckBox(holder).setVisibility(View.VISIBLE);
            MyListViewHolder.getCheckBox(holder).setChecked(activity.selectedList.contains(items.get(position)));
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

    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The record's position field, narrowed to int, is the view type; onCreateViewHolder and
        // cellTypeFromPosition both depend on it being 1 to 4.
        return (int) items.get(position).position;
    }

    /**
     * Grid items (type 4) are cells; the list rows (types 1 to 3) fill a whole row.
     */
    public int cellTypeFromPosition(int position) {
        return getItemViewType(position) == 4 ? TYPE_CELL : TYPE_HEADER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder was created for this position's type, so its type matches
        // getItemViewType(position). All four known types bind the same way, and any other type
        // leaves the row unbound.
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
        // Types 1 to 3 share the list row layout and type 4 uses the grid layout. Both layouts
        // must carry the view ids MyListViewHolder looks up, because the checkbox listener is set
        // in its constructor.
        LayoutInflater layoutInflater=LayoutInflater.from(parent.getContext());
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



    /**
     * Looks up the row's views once per inflated layout so that later binds do not search the view
     * tree again; it also listens to its own checkbox.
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
            nameView = itemView.findViewById(R.id.tv_row_videoList_name);
            thumbView = itemView.findViewById(R.id.img_row_videoList_thumb);
            cardView = itemView.findViewById(R.id.cv_row_videoList);
            moreView = itemView.findViewById(R.id.img_row_more_videoList);
            durationView = itemView.findViewById(R.id.tv_row_videoList_duration);
            checkBox = itemView.findViewById(R.id.ckb_row_videoList);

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
            try
            {
                // Reports the checkbox tap with the holder's position at tap time. Any exception
                // from the activity is caught and shown as the generic error message.
                activity.onItemCheckChanged(view, getAdapterPosition());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showError();
            }
        }
    }

    /**
     * Removes each record from the shared list by equals, taking only the first match; records not
     * in the list are passed over. The RecyclerView is not notified here, so the caller has to
     * refresh it.
     */
    public void removeItems(ArrayList<HDMXPlayerDbModel> itemsToRemove) {

        try
        {
            for (HDMXPlayerDbModel item : itemsToRemove)
            {
                items.remove(item);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            showError();
        }


    }

    /**
     * Shows one fixed message through MessageHelper for every failure this adapter catches.
     */
    public void showError()
    {
        MessageHelper.show(context,"Some error occurs");
    }

}
