/*
 * Fills one bottom-sheet layout with one of two menus, chosen by the FROM argument. For "private"
 * it shows unlock, delete and properties actions, and for "video_list" it shows hide, properties,
 * rename and share actions. In both cases it shows that menu's container and hides the other. Each
 * tap reports an action key and clickPosition to the host activity's listener and closes the
 * sheet. For any other FROM value, or with no arguments, neither menu method runs, so no click
 * handlers are attached and both containers keep the visibility set in the layout.
 */
package garnotix.video.player.videoplayer.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import garnotix.video.player.videoplayer.R;
import unnamed.MessageHelper;

public class HDMXPlayerBottomSheetDialogViewForVideoList extends BottomSheetDialogFragment {

    public LinearLayout renameLayout, shareLayout, hideLayout, propertiesLayout, deletePrivateLayout, propertiesPrivateLayout,
            unlockPrivateLayout, videoListLayout, privateListLayout;
    public TextView nameText;

    public BottomSheetListener listener;
    public int clickPosition;
    public String filePath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hdmxplayerbottom_sheet_layout, container, false);

        // Both containers are looked up before the arguments are read, because either show method
        // toggles both of them and would throw on null fields otherwise.
        privateListLayout = v.findViewById(R.id.lv_bottomSheet_vListPrivate);
        videoListLayout = v.findViewById(R.id.lv_bottomSheet_vList);

        try {

            Bundle dataBundle = getArguments();
            if (dataBundle != null) {
                // The default of 0 means a missing key reports the first item.
                clickPosition = dataBundle.getInt("click_position", 0);
                // Despite the key name, this holds a path: the private menu shows it as it is,
                // while the video-list menu shows only its last segment.
                filePath = dataBundle.getString("name");
                String fromParent = dataBundle.getString("FROM");
                // Calling equalsIgnoreCase on the literal makes a missing FROM simply match
                // neither branch instead of throwing.
                if ("private".equalsIgnoreCase(fromParent)) {
                    showPrivateOptions(v);
                } else if ("video_list".equalsIgnoreCase(fromParent)) {
                    showVideoListOptions(v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(getContext(), "some error occurs");
        }
        return v;
    }

    @SuppressLint("WrongConstant")
    public final void showPrivateOptions(View view) {
        privateListLayout.setVisibility(View.VISIBLE);
        videoListLayout.setVisibility(View.GONE);

        propertiesPrivateLayout = view.findViewById(R.id.lv_propertiesPrivate);
        unlockPrivateLayout = view.findViewById(R.id.lv_unLockPrivate);
        deletePrivateLayout = view.findViewById(R.id.lv_deletePrivate);
        nameText = view.findViewById(R.id.tv_bottomScreen_name);
        // Shows the full path string here, not just the file name.
        nameText.setText(filePath);

        unlockPrivateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked("unlock_private", clickPosition);
                dismiss();
            }
        });

        deletePrivateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked("delete_private", clickPosition);
                dismiss();
            }
        });

        propertiesPrivateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked("properties_private", clickPosition);
                dismiss();
            }
        });
    }

    @SuppressLint("WrongConstant")
    public final void showVideoListOptions(View view) {
        privateListLayout.setVisibility(View.GONE);
        videoListLayout.setVisibility(View.VISIBLE);

        hideLayout = view.findViewById(R.id.lv_hide_bottom_main);
        renameLayout = view.findViewById(R.id.lv_bottomSheet_rename);
        shareLayout = view.findViewById(R.id.lv_share_vList);

        propertiesLayout = view.findViewById(R.id.lv_properties_main);
        nameText = view.findViewById(R.id.tv_bottomScreen_name);
        // Only the last path segment is shown; for example, /x/y/clip.mp4 appears as clip.mp4.
        nameText.setText(new File(filePath).getName());

        hideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked("hide", clickPosition);
                dismiss();
            }
        });

        propertiesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked("properties", clickPosition);
                dismiss();
            }
        });
        renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked("rename_video_list", clickPosition);
                dismiss();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked("share_video", clickPosition);
                dismiss();
            }
        });
    }

    /**
     * Runs before onCreateView, so listener is already set by the time any click handler can fire.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (BottomSheetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement BottomSheetListener");
        }
    }

    /**
     * Across both menus the host can receive seven keys: unlock_private, delete_private,
     * properties_private, hide, properties, rename_video_list and share_video.
     */
    public interface BottomSheetListener {
        void onClicked(String text, int pos);
    }
}
