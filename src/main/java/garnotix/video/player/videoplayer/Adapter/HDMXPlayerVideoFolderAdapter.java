/*
 * Shows folders as rows with a name and a video count, taking both from two lists that run in
 * parallel by index. onCreateViewHolder inflates one row layout for every view type, MyFolderView
 * looks up its views, and onBindViewHolder fills them in and wires the clicks. The context must be
 * a HDMXPlayerMainActivity: on each bind, its actionModeActive flag chooses between the checkbox
 * and the more button, and its selectedPaths and folderPaths decide the tick. For that reason,
 * folderPaths must be in the same order as folderNames. Checkbox taps go to the activity's
 * toggleSelection.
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
import garnotix.video.player.videoplayer.activity.HDMXPlayerMainActivity;

import java.util.ArrayList;

import unnamed.FolderLongClickListener;
import unnamed.ItemClickListener;
import unnamed.MessageHelper;

public class HDMXPlayerVideoFolderAdapter extends RecyclerView.Adapter
{
    public HDMXPlayerMainActivity activity;
    /**
     * Index i in this list and in videoCounts describes the same folder; removeFolders keeps the
     * two lists in step.
     */
    public ArrayList<String> folderNames;
    public ArrayList<String> videoCounts;
    /**
     * Set by the owner after construction; while it is null, row and more-button taps do nothing.
     */
    public ItemClickListener clickListener;
    public Context context;


    public HDMXPlayerVideoFolderAdapter(ArrayList<String> folderNames,ArrayList<String> videoCounts, Context context)
    {
        this.folderNames = folderNames;
        this.context = context;
        this.videoCounts=videoCounts;
        // Throws ClassCastException unless the context is a HDMXPlayerMainActivity.
        activity = (HDMXPlayerMainActivity)context;

    }



    /**
     * folderNames and videoCounts are changed together, and the adapter is not notified. Each name
     * is matched with equals, and its first match is removed.
     */
    public void removeFolders(ArrayList<String> folders_to_remove) {
        for (String folderName : folders_to_remove) {
            int index = folderNames.indexOf(folderName);
            if (index >= 0) {
                folderNames.remove(index);
                // Removing at the same index from both lists keeps them aligned. For example,
                // removing "Movies" found at index 2 also drops the count at index 2.
                videoCounts.remove(index);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Only folderNames is counted, so videoCounts, and the activity's folderPaths, must be at
        // least as long.
        return folderNames.size();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)

    {
        // Any exception while binding, such as an index past the end of videoCounts or
        // folderPaths, is caught and shown as a message rather than ending the app.
        final MyFolderView viewHolder = (MyFolderView) holder;

        try
        {
            MyFolderView.getNameView(viewHolder).setText(folderNames.get(position));
            // The stored count string is shown as it is, so "12" becomes "12 videos", and "1"
            // becomes "1 videos".
            MyFolderView.getCountView(viewHolder).setText(String.format("%s videos", videoCounts.get(position)));


            MyFolderView.getCardView(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (clickListener!=null)
                    {
                        // The card and the more button call the same listener, told apart by the
                        // view; the position is read at tap time, not at bind time.
                        clickListener.onItemClick(v,viewHolder.getAdapterPosition());
                    }
                }
            });
            MyFolderView.getMoreView(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener!=null)
                    {
                        clickListener.onItemClick(v,viewHolder.getAdapterPosition());
                    }
                }
            });

                MyFolderView.getCardView(viewHolder).setOnLongClickListener(new FolderLongClickListener(this,viewHolder));



            // In action mode the checkbox replaces the more button, and every bind sets it from the
            // activity's selection of folder paths.
            if (activity.actionModeActive)
            {
                MyFolderView.getCheckBox(viewHolder).setVisibility(View.VISIBLE);
                // The tick is found by looking up the folder's path in the activity at the same
                // position, not by its name.
                MyFolderView.getCheckBox(viewHolder).setChecked(activity.selectedPaths.contains(activity.folderPaths.get(position)));
                MyFolderView.getMoreView(viewHolder).setVisibility(View.GONE);
            }
            else
            {
                MyFolderView.getCheckBox(viewHolder).setVisibility(View.GONE);
                MyFolderView.getMoreView(viewHolder).setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MessageHelper.show(context,"some error occurs");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater=LayoutInflater.from(parent.getContext());
        // There is only one row layout, so the view type makes no difference here.
        switch (viewType)
        {
            default:
                 return new MyFolderView(layoutInflater.inflate(R.layout.hdmxplayerrow_main, parent, false));
            }

    }


    public class MyFolderView extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView nameView;
        public ImageView moreView;
        public LinearLayout cardView;
        public CheckBox checkBox;
        public TextView countView;

        public MyFolderView(View itemView) {
            super(itemView);
            nameView= (TextView) itemView.findViewById(R.id.tv_row_main);
            moreView = (ImageView) itemView.findViewById(R.id.img_row_more);
            cardView = (LinearLayout) itemView.findViewById(R.id.cv_roe_main);
            checkBox = (CheckBox) itemView.findViewById(R.id.ckb_row_main);
            countView = (TextView) itemView.findViewById(R.id.tv_row_main_videoCount);

            // A checkbox tap goes to the activity's toggleSelection with the holder's position at
            // tap time; unlike binding, no exception is caught on this path.
            checkBox.setOnClickListener(this);
        }

        public static TextView getNameView(MyFolderView viewHolder) {
            return viewHolder.nameView;
        }

        public static TextView getCountView(MyFolderView viewHolder) {
            return viewHolder.countView;
        }

        public static LinearLayout getCardView(MyFolderView viewHolder)
        {
            return viewHolder.cardView;
        }

        public static ImageView getMoreView(MyFolderView viewHolder) {
            return viewHolder.moreView;
        }

        public static CheckBox getCheckBox(MyFolderView viewHolder) {
            return viewHolder.checkBox;
        }

        @Override
        public void onClick(View v)
        {
            activity.toggleSelection(v,getAdapterPosition());
        }
    }
}
