/*
 * Adds an HDMXPlayerDeleteDialog to a running FragmentActivity and checks that the first child of
 * its root view shows the delete_message string.
 */
package garnotix.video.player.videoplayer.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garnotix.video.player.videoplayer.R;

@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerDeleteDialogTest {

    @Test
    public void inflatesItsLayout() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HDMXPlayerDeleteDialog dialog = new HDMXPlayerDeleteDialog();
        // commitNow runs the transaction before returning, so onCreateView has built the view by
        // the time getView is read; a plain commit would leave getView null here.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dialog).commitNow();

        // Relies on the layout's root being a ViewGroup whose first child is the message TextView;
        // any other shape fails with a ClassCastException.
        TextView message = (TextView) ((ViewGroup) dialog.getView()).getChildAt(0);
        assertEquals(activity.getString(R.string.delete_message), message.getText().toString());
    }
}
