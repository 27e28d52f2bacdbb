/*
 * A mutable record of a video's playback state (position, chosen audio and subtitle tracks,
 * progress) and its media-file details that Android can pass between components as a Parcel.
 * writeToParcel writes each field in a fixed order, the Parcel constructor reads them back in that
 * same order, and CREATOR builds instances through that constructor.
 */
package garnotix.video.player.videoplayer.db;

import android.os.Parcel;
import android.os.Parcelable;

public class HDMXPlayerDbModel implements Parcelable {
    public int videoId;
    public long position;
    public String videoTitle;
    public int audioIndex;
    public String audioTrackTitle;
    public String subtitlePath;
    public int subtitleIndex;
    public int id;
    public String filePath;
    public String displayName;
    public long dateModified;
    public int mediaType;
    public String title;
    public int progress;

    public HDMXPlayerDbModel() {
    }

    public static final Creator<HDMXPlayerDbModel> CREATOR = new Creator<HDMXPlayerDbModel>() {
        @Override
        public HDMXPlayerDbModel createFromParcel(Parcel in) {
            return new HDMXPlayerDbModel(in);
        }

        @Override
        public HDMXPlayerDbModel[] newArray(int size) {
            return new HDMXPlayerDbModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 tells the framework that no special objects such as file descriptors are
        // flattened into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor exactly; adding,
        // removing or reordering a field on only one side shifts every later value into the wrong
        // field.
        dest.writeInt(videoId);
        dest.writeLong(position);
        dest.writeString(videoTitle);
        dest.writeInt(audioIndex);
        dest.writeString(audioTrackTitle);
        dest.writeString(subtitlePath);
        dest.writeInt(subtitleIndex);
        dest.writeInt(id);
        dest.writeString(filePath);
        dest.writeString(displayName);
        dest.writeLong(dateModified);
        dest.writeInt(mediaType);
        dest.writeString(title);
        dest.writeInt(progress);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; used only by CREATOR.
     */
    public HDMXPlayerDbModel(Parcel in) {
        videoId = in.readInt();
        position = in.readLong();
        videoTitle = in.readString();
        audioIndex = in.readInt();
        audioTrackTitle = in.readString();
        subtitlePath = in.readString();
        subtitleIndex = in.readInt();
        id = in.readInt();
        filePath = in.readString();
        displayName = in.readString();
        dateModified = in.readLong();
        mediaType = in.readInt();
        title = in.readString();
        progress = in.readInt();
    }
}
