/*
 * Gets the private folder's PIN field and resets it: setError(false) restores the normal
 * background and setText("") empties the text.
 */
package unnamed;

import garnotix.video.player.videoplayer.activity.HDMXPlayerPrivateFolder;
import garnotix.video.player.videoplayer.customview.HDMXPlayerLockEditText;

/**
 * Runs after a wrong PIN: takes the error mark off the PIN field and clears the typed text.
 */
public class ClearPinErrorTask implements Runnable {
    public final HDMXPlayerPrivateFolder folder;

    public ClearPinErrorTask(HDMXPlayerPrivateFolder folder) {
        this.folder = folder;
    }

    @Override
    public void run() {
        HDMXPlayerLockEditText pinEditText = HDMXPlayerPrivateFolder.getPinEditText(folder);
        pinEditText.setError(false);
        // The empty text is not four characters long, so this reset does not fire the PIN
        // listener.
        pinEditText.setText("");
    }
}
