/*
 * Launches MainActivity under Robolectric, runs its pending main-thread work, and prints the
 * activity's view tree. print walks the tree depth-first and writes one line per view, indented
 * two spaces per level: class name, resource id name, the text of a TextView, and a marker for
 * views that are not visible.
 */
package garnotix.video.player.videoplayer;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import garnotix.video.player.videoplayer.Splash.Activity.MainActivity;

/**
 * The start: Robolectric plays the device, starts the launcher activity and prints what its
 * screen shows. Not a test (it asserts nothing, and its name keeps it out of the normal run):
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // setup runs create, start and resume before the tree is read.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work so the printed tree reflects it.
        ShadowLooper.idleMainLooper();
        System.out.println("Started " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        String id = "";
        try {
            // NO_ID views get no id part. For example, a TextView with id title and text Hi prints
            // as TextView #title "Hi".
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            // an id made at run time has no name
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // INVISIBLE and GONE are both printed as "(hidden)".
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
