/*
 * Classifies a Storage Access Framework tree URI by its volume.
 */
package unnamed;

import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Tells whether a document tree picked by the user lies on the SD card.
 */
public class StorageChecker {

    /**
     * True when the tree's volume is not the primary (built-in) one. Example:
     * ".../tree/ABCD-1234%3A" is on volume "ABCD-1234", ".../tree/primary%3ADCIM" on "primary".
     */
    public boolean isSdCardUri(Uri treeUri) {
        // The tree document id has the form "volume:path", and the part before the first colon is
        // the volume. An id with no colon yields the whole id.
        String volume = DocumentsContract.getTreeDocumentId(treeUri).split(":")[0];
        return !volume.equalsIgnoreCase("primary");
    }
}
