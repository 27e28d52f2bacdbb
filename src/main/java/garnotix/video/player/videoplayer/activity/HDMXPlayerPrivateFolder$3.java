package garnotix.video.player.videoplayer.activity;

import android.view.View;

public class HDMXPlayerPrivateFolder$3 implements View.OnClickListener {
    public final  HDMXPlayerPrivateFolder folder;

    public HDMXPlayerPrivateFolder$3(HDMXPlayerPrivateFolder hDMXPlayerPrivateFolder) {
        this.folder = hDMXPlayerPrivateFolder;
    }

    @Override
    public void onClick(View view) {
        // Resetting the confirm PIN to "null" means the next onCreate never enters the confirm
        // state.
        HDMXPlayerPrivateFolder.getPinStore(folder).setConfirmPin("null");
        folder.onBackPressed();
    }
}
