/*
 * A plain Fragment, not a DialogFragment, that only inflates fragment_delete_dialog and attaches
 * no click handlers to anything in that layout.
 */
package garnotix.video.player.videoplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import garnotix.video.player.videoplayer.R;

public class HDMXPlayerDeleteDialog extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delete_dialog, container, false);
    }

}
