/*
 * Tests the PIN screen, where each step (set, confirm, enter) is a fresh activity. Which step
 * appears depends on the stored PIN and confirm PIN settings. No button is involved: setting the
 * field's text is enough to have it checked. The set step restarts the same activity, and the test
 * opens that restart intent to reach the confirm step.
 */
package garnotix.video.player.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import garnotix.video.player.videoplayer.R;
import unnamed.AppSettings;

/**
 * The PIN screen in its three steps (set, confirm, enter).
 */
@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerPrivateFolderTest {

    private static HDMXPlayerPrivateFolder open(Intent intent) {
        // A null intent gives the activity no extras, so the step shown depends only on stored
        // settings.
        return Robolectric.buildActivity(HDMXPlayerPrivateFolder.class, intent).setup().get();
    }

    private static String title(HDMXPlayerPrivateFolder folder) {
        return ((TextView) folder.findViewById(R.id.tv_private)).getText().toString();
    }

    private static EditText type(HDMXPlayerPrivateFolder folder, String pin) {
        EditText field = folder.findViewById(R.id.et_private_pin);
        field.setText(pin);
        return field;
    }

    /** A wrong PIN marks the field red, and half a second later the mark and the text go. */
    private static void assertWrongPin(HDMXPlayerPrivateFolder folder, String pin) {
        EditText field = type(folder, pin);
        assertEquals(0xFFFFCDD2, ((GradientDrawable) field.getBackground()).getColor().getDefaultColor());
        assertEquals(null, shadowOf(folder).getNextStartedActivity());
        // Half a second of main-looper time is enough for the delayed reset to run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("", field.getText().toString());
        assertEquals(0xFFE3F2FD, ((GradientDrawable) field.getBackground()).getColor().getDefaultColor());
    }

    private static void assertOpensPrivateList(HDMXPlayerPrivateFolder folder) {
        Intent next = shadowOf(folder).getNextStartedActivity();
        assertEquals(HDMXPlayerPrivateList.class.getName(), next.getComponent().getClassName());
        assertEquals("private", next.getStringExtra("FROM"));
    }

    @Test
    public void firstPinIsConfirmedThenAskedFor() {
        // With no PIN stored, the screen asks to set one, and typing it restarts this same
        // activity for confirmation.
        HDMXPlayerPrivateFolder setStep = open(null);
        assertEquals("Set your PIN", title(setStep));
        type(setStep, "1234");
        Intent restart = shadowOf(setStep).getNextStartedActivity();
        assertEquals(HDMXPlayerPrivateFolder.class.getName(), restart.getComponent().getClassName());

        HDMXPlayerPrivateFolder confirmStep = open(restart);
        assertEquals("Confirm your PIN", title(confirmStep));
        assertWrongPin(confirmStep, "1111");
        type(confirmStep, "1234");
        assertOpensPrivateList(confirmStep);
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        // On a match the PIN is saved, and the confirm value reads back as the string "null".
        assertEquals("1234", settings.getPin());
        assertEquals("null", settings.getConfirmPin());

        // Once a PIN is stored, a plain open goes straight to the enter step.
        HDMXPlayerPrivateFolder enterStep = open(null);
        assertEquals("Please enter your PIN", title(enterStep));
        assertWrongPin(enterStep, "4321");
        type(enterStep, "1234");
        assertOpensPrivateList(enterStep);
    }

    @Test
    public void backDuringConfirmationStartsOver() {
        HDMXPlayerPrivateFolder setStep = open(null);
        type(setStep, "1234");
        HDMXPlayerPrivateFolder confirmStep = open(shadowOf(setStep).getNextStartedActivity());

        // Back on the confirm step finishes it and clears the pending value, so the next PIN typed
        // on the set screen counts as a new first entry.
        confirmStep.findViewById(R.id.img_back_privateFolder).performClick();
        assertTrue(confirmStep.isFinishing());
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        assertEquals("null", settings.getConfirmPin());

        // Back on the first screen a new PIN is set again.
        type(setStep, "5678");
        // The first entry is held as the confirm PIN until it is confirmed.
        assertEquals("5678", settings.getConfirmPin());
        assertEquals("Confirm your PIN", title(open(shadowOf(setStep).getNextStartedActivity())));
    }
}
