/*
 * Shows a bottom sheet of actions for a single item, using the position and file name passed in
 * its arguments. It hides the properties row, sets the delete icon and label, and shows the file
 * name. Taps on the hide, rename and share rows report a fixed action key and the position to the
 * host activity, then close the sheet. The listener is taken from the host in onAttach, which runs
 * before onCreateView, so the host activity must implement BottomSheetListener.
 */
package garnotix.video.player.videoplayer.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garnotix.video.player.videoplayer.R;
import unnamed.MessageHelper;

public class HDMXPlayerBottomSheetDialogView extends BottomSheetDialogFragment {
    public LinearLayout renameLayout, shareLayout, hideLayout, propertiesLayout;
    public ImageView deleteIcon;
    public TextView deleteText, nameText;
    public BottomSheetListener listener;
    public int position;
    public String fileName;

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hdmxplayerbottom_sheet_layout, container, false);
        hideLayout = v.findViewById(R.id.lv_hide_bottom_main);

        try {
            Bundle dataBundle = getArguments();
            // With no arguments, position stays 0 and fileName stays null, so any tap reports
            // position 0.
            if (dataBundle != null) {
                position = dataBundle.getInt("pos");
                fileName = dataBundle.getString("name_file");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(getContext(), "Some error occurs");
        }
        renameLayout = v.findViewById(R.id.lv_bottomSheet_rename);
        shareLayout = v.findViewById(R.id.lv_share_vList);

        propertiesLayout = v.findViewById(R.id.lv_properties_main);
        deleteIcon = v.findViewById(R.id.img_delete_main_bottomView);
        deleteText = v.findViewById(R.id.tv_delete_main_bottomView);
        nameText = v.findViewById(R.id.tv_bottomScreen_name);
        propertiesLayout.setVisibility(View.GONE);
        deleteIcon.setImageResource(R.drawable.ic_delete);
        deleteText.setText(R.string.delete);
        nameText.setText(fileName);

        hideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host tells the actions apart only by these string keys, so renaming a key
                // means changing the host's comparison as well.
                listener.onClicked("for_hide", position);
                dismiss();
            }
        });

        renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked("rename_main", position);
                dismiss();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row found as lv_share_vList reports the key delete_main, so receivers must
                // match on that key rather than on the row's id.
                listener.onClicked("delete_main", position);
                dismiss();
            }
        });

        return v;
    }

    /**
     * Implemented by the host activity, which receives an action key and the position of the item
     * it applies to.
     */
    public interface BottomSheetListener {
        void onClicked(String text, int position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the cast fails and is rethrown with
            // the host's description in the message, so the sheet cannot attach without a
            // listener.
            listener = (BottomSheetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement BottomSheetListener");
        }
    }
}
