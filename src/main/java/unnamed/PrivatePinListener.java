/*
 * Handles a fully typed PIN for the private folder. The branches are checked in order: setting a
 * new PIN takes priority over confirming it, and a plain unlock applies otherwise.
 */
package unnamed;

import garnotix.video.player.videoplayer.activity.HDMXPlayerPrivateFolder;
import garnotix.video.player.videoplayer.customview.HDMXPlayerLockEditText;

/**
 * Acts on a fully typed PIN according to the screen's state: a new PIN is kept as the confirm PIN
 * and the screen starts again in its confirm step; a confirmation that matches stores the PIN;
 * otherwise the PIN must match the saved one. A match opens the private list, a mismatch shows
 * the wrong-PIN error.
 */
public class PrivatePinListener implements HDMXPlayerLockEditText.OnPinEnteredListener {
    public final HDMXPlayerPrivateFolder folder;

    public PrivatePinListener(HDMXPlayerPrivateFolder folder) {
        this.folder = folder;
    }

    @Override
    public void onPinEntered(CharSequence pin) {
        // Converted to a String so that equals compares text with the stored String.
        String enteredPin = pin.toString();
        AppSettings pinStore = HDMXPlayerPrivateFolder.getPinStore(folder);
        if (HDMXPlayerPrivateFolder.isSettingNewPin(folder)) {
            pinStore.setConfirmPin(enteredPin);
            // The new PIN is not saved yet; it waits in the confirm slot while the screen
            // restarts.
            HDMXPlayerPrivateFolder.restart(folder);
        } else if (HDMXPlayerPrivateFolder.isConfirmingPin(folder)) {
            if (enteredPin.equals(pinStore.getConfirmPin())) {
                // The PIN is saved only after both entries agree.
                pinStore.setPin(enteredPin);
                // Once used, the confirm slot is reset to the text "null".
                pinStore.setConfirmPin("null");
                HDMXPlayerPrivateFolder.openPrivateList(folder);
            } else {
                // After a mismatch the confirm PIN stays, so the confirmation can be tried again.
                HDMXPlayerPrivateFolder.showWrongPinError(folder);
            }
        } else if (enteredPin.equals(HDMXPlayerPrivateFolder.getSavedPin(folder))) {
            // A plain unlock compares the entry with the saved PIN.
            HDMXPlayerPrivateFolder.openPrivateList(folder);
        } else {
            HDMXPlayerPrivateFolder.showWrongPinError(folder);
        }
    }
}
