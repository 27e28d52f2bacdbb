/*
 * Shows a dialog offering ways to resume a video, with the title taken from the "video_title"
 * argument. Taps on the start and resolution texts pass the tapped view to ResumeDialogListener
 * and close the dialog. Checkbox taps are forwarded without closing it. Every dismissal, including
 * one caused by those taps, also calls ResumeDialogListenerDismiss with "dismiss". Both listeners
 * come from the host activity in onAttach.
 */
package garnotix.video.player.videoplayer.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import garnotix.video.player.videoplayer.R;

public class HDMXPlayerResumeDialog extends DialogFragment {

    public TextView titleText, startText, resolutionText;
    public CheckBox checkBox;
    public ResumeDialogListener listener;
    public ResumeDialogListenerDismiss dismissListener;
    public String videoTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hdmxplayerresume_dialog, container, false);

        titleText = v.findViewById(R.id.tv_title_resume_dialog);
        startText = v.findViewById(R.id.tv_start_resume_dialog);
        resolutionText = v.findViewById(R.id.tv_res_resume_dialog);
        checkBox = v.findViewById(R.id.cb_resume_dialog);


        startText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host learns which option was chosen only from the passed view, for example
                // by its id.
                listener.onClicked(view);
                dismiss();
            }
        });
        resolutionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClicked(view);
                dismiss();
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not dismiss, so the dialog stays open and the host can read the checkbox's
                // new checked state from the view.
                listener.onClicked(view);
            }
        });

        // Without arguments, the title view keeps whatever text the layout gives it.
        if (getArguments() != null) {
            videoTitle = getArguments().getString("video_title");
            titleText.setText(videoTitle);
        }
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs after every dismissal, so a tap on start produces two callbacks in order:
        // onClicked with the view, then "dismiss".
        dismissListener.onClicked("dismiss");
    }

    public interface ResumeDialogListener {
        void onClicked(View view);
    }

    public interface ResumeDialogListenerDismiss {
        void onClicked(String fromView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement both interfaces; if either cast fails, the
            // ClassCastException is rethrown and the dialog cannot attach.
            listener = (ResumeDialogListener) context;
            dismissListener = (ResumeDialogListenerDismiss) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement BottomSheetListener");
        }
    }
}
