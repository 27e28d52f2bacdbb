/*
 * Exercises the app's local stores and its media scan under Robolectric: AppSettings keeping
 * locked videos, the PIN, the resume mode and a video list; VideoHistoryDb keeping one record per
 * path; and VideoScanner reading MediaStore rows that media.VideoMediaProvider lists from external
 * storage. Each check reads back through a new instance on the same Application, so a value passes
 * only if it was stored, not merely held in memory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

import garnotix.video.player.videoplayer.db.HDMXPlayerDbModel;

@RunWith(RobolectricTestRunner.class)
public class SharedDataTest {
    /**
     * The expected counts and defaults below (two locked videos in all, a null PIN) hold only if
     * each test starts with empty stores.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a locked entry the way these tests expect it: displayName holds the full hidden path
     * and filePath only its file name, so "/sd/Movies/.a.mp4" gives filePath ".a.mp4".
     */
    private static HDMXPlayerDbModel locked(String hiddenPath, long date) {
        HDMXPlayerDbModel model = new HDMXPlayerDbModel();
        model.displayName = hiddenPath;
        model.filePath = new File(hiddenPath).getName();
        model.dateModified = date;
        return model;
    }

    @Test
    public void videosLockedFromEitherListShowInThePrivateList() {
        // The folder list and the video list each keep their own AppSettings; each loads, adds, saves.
        AppSettings folderList = new AppSettings(app);
        ArrayList<HDMXPlayerDbModel> models = folderList.loadDbModels();
        models.add(locked("/sd/Movies/.a.mp4", 100));
        folderList.saveDbModels(models);
        // videoList is created and loads only after folderList has saved, so its list already
        // holds .a.mp4; the test then expects both entries, in the order they were added.
        AppSettings videoList = new AppSettings(app);
        models = videoList.loadDbModels();
        models.add(locked("/sd/Clips/.b.mp4", 200));
        videoList.saveDbModels(models);

        // A third instance reads only what the two saves left behind.
        ArrayList<HDMXPlayerDbModel> privateVideos = new AppSettings(app).loadDbModels();
        assertEquals(2, privateVideos.size());
        assertEquals("/sd/Movies/.a.mp4 .a.mp4 100", privateVideos.get(0).displayName + " "
                + privateVideos.get(0).filePath + " " + privateVideos.get(0).dateModified);
        assertEquals("/sd/Clips/.b.mp4", privateVideos.get(1).displayName);
    }

    @Test
    public void historyKeepsOneRecordPerPathWithPositionAndPercent() {
        VideoHistoryDb db = new VideoHistoryDb(app);
        db.saveRecord("/sd/a.mp4", 1000, 10);
        db.saveRecord("/sd/b.mp4", 500, 5);
        // a.mp4 is saved a second time; its later values (4000, 40) must replace the first ones
        // (1000, 10) instead of adding a row, which leaves two records.
        db.saveRecord("/sd/a.mp4", 4000, 40);

        ArrayList<HDMXPlayerDbModel> records = new VideoHistoryDb(app).getAllVideos();
        assertEquals(2, records.size());
        // Expects a.mp4 to be the first record of getAllVideos, then fetches it again by its id
        // through getRecord.
        HDMXPlayerDbModel a = db.getRecord(records.get(0).id);
        assertEquals("/sd/a.mp4 4000 40", a.filePath + " " + a.position + " " + a.progress);
    }

    @Test
    public void settingsReadBackWhatWasWritten() {
        AppSettings settings = new AppSettings(app);
        // A fresh store gives null for both PINs and "Ask" for the resume mode.
        assertEquals("null null Ask", settings.getPin() + " " + settings.getConfirmPin() + " " + settings.getResumeMode());
        settings.setPin("1234");
        settings.setResumeMode("resume");
        ArrayList<HDMXPlayerDbModel> list = new ArrayList<>();
        list.add(locked("/sd/a.mp4", 1));
        // The video list is saved through saveVideoList and read back through getVideoList, apart
        // from the locked list of saveDbModels and loadDbModels.
        settings.saveVideoList(list);
        AppSettings again = new AppSettings(app);
        assertEquals("1234 resume /sd/a.mp4", again.getPin() + " " + again.getResumeMode() + " "
                + again.getVideoList().get(0).displayName);
    }

    @Test
    public void scannerFillsVideoItemsFromTheMediaStore() throws Exception {
        // Registers the provider under authority "media", so MediaStore video queries resolve to
        // media.VideoMediaProvider and list the files created below.
        Robolectric.setupContentProvider(media.VideoMediaProvider.class, "media");
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        File clip = new File(movies, "clip.mp4");
        clip.createNewFile();
        // Neither file may show up: the provider skips dot names, and "txt" is not among its video
        // extensions, so only clip.mp4 is counted.
        new File(movies, ".hidden.mp4").createNewFile();
        new File(movies, "notes.txt").createNewFile();
        // The empty clip has no real metadata, so the shadow is given a 5000 ms duration for its
        // exact path.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");

        ArrayList<VideoItem> videos = new ArrayList<>();
        new VideoScanner().scan(app, videos);

        assertEquals(1, videos.size());
        VideoItem item = videos.get(0);
        // The expected string has title and name both "clip", the extension dropped, and
        // folderName "Movies", the parent folder.
        assertEquals(clip.getAbsolutePath() + " Movies clip 5000 5000",
                item.path + " " + item.folderName + " " + item.title + " " + item.name + " " + item.dateModified);
    }
}
