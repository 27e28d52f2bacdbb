/*
 * Checks that an HDMXPlayerDbModel written to a Parcel and read back through CREATOR keeps all
 * fourteen of its fields; Robolectric supplies a working android.os.Parcel on the JVM.
 */
package garnotix.video.player.videoplayer.db;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerDbModelTest {

    @Test
    public void parcelRoundTripKeepsEveryField() {
        // Each field gets its own value, so a reader that swaps two fields of the same type (say
        // videoId and audioIndex) changes the expected string.
        HDMXPlayerDbModel model = new HDMXPlayerDbModel();
        model.videoId = 1;
        model.position = 2L;
        model.videoTitle = "a";
        model.audioIndex = 3;
        model.audioTrackTitle = "b";
        model.subtitlePath = "c";
        model.subtitleIndex = 4;
        model.id = 5;
        model.filePath = "d";
        model.displayName = "e";
        model.dateModified = 6L;
        model.mediaType = 7;
        model.title = "f";
        model.progress = 8;

        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so without this rewind
        // createFromParcel would start reading past everything written.
        parcel.setDataPosition(0);
        HDMXPlayerDbModel copy = HDMXPlayerDbModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // Joining all fields into one string makes a single failure show every field that differs.
        assertEquals("1 2 a 3 b c 4 5 d e 6 7 f 8", copy.videoId + " " + copy.position + " " + copy.videoTitle + " "
                + copy.audioIndex + " " + copy.audioTrackTitle + " " + copy.subtitlePath + " " + copy.subtitleIndex + " "
                + copy.id + " " + copy.filePath + " " + copy.displayName + " " + copy.dateModified + " "
                + copy.mediaType + " " + copy.title + " " + copy.progress);
    }
}
