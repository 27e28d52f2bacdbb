/*
 * Runs the pin screen for the private folder. It picks one of three modes from the two values kept
 * in AppSettings, where the string "null" marks an unset value. The mode flags, the stored pin and
 * the pin field are reachable through static helpers that take the activity, in the same way the
 * activity is handed to PrivatePinListener and ClearPinErrorTask. From here the screen can reopen
 * itself, which reads the stored values and picks the mode again, or open the private list.
 */
package garnotix.video.player.videoplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import garnotix.video.player.videoplayer.R;
import garnotix.video.player.videoplayer.customview.HDMXPlayerLockEditText;

import unnamed.PrivatePinListener;
import unnamed.ClearPinErrorTask;
import unnamed.AppSettings;
import unnamed.MessageHelper;

public class HDMXPlayerPrivateFolder extends AppCompatActivity {


    public HDMXPlayerLockEditText pinEditText;
    public ImageView backButton;
    public TextView titleText;
    public AppSettings pinStore;
    public boolean settingNewPin;
    public boolean confirmingPin;
    /**
     * Holds the stored pin only in the enter-pin mode. Otherwise it keeps the "null" marker that
     * AppSettings uses for an unset value.
     */
    public String savedPin = "null";

    /**
     * These static helpers, with those further down, let outside code that is handed the activity
     * reach its mode flags, stored pin and pin field.
     */
    public static boolean isSettingNewPin(HDMXPlayerPrivateFolder folder) {
        return folder.settingNewPin;
    }

    public static AppSettings getPinStore(HDMXPlayerPrivateFolder folder) {
        return folder.pinStore;
    }

    public static void restart(HDMXPlayerPrivateFolder folder) {
        folder.restartActivity();
    }

    public static boolean isConfirmingPin(HDMXPlayerPrivateFolder folder) {
        return folder.confirmingPin;
    }

    public static void openPrivateList(HDMXPlayerPrivateFolder folder) {
        folder.launchPrivateList();
    }

    public static String getSavedPin(HDMXPlayerPrivateFolder folder) {
        return folder.savedPin;
    }

    public static HDMXPlayerLockEditText getPinEditText(HDMXPlayerPrivateFolder folder) {
        return folder.pinEditText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_private_folder);
        // Keeps the display on while this activity is in front, so it does not time out during pin
        // entry.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        pinEditText = findViewById(R.id.et_private_pin);
        backButton = findViewById(R.id.img_back_privateFolder);
        titleText = findViewById(R.id.tv_private);
        pinStore = new AppSettings(this);

        // Picks the mode. No pin and no confirm value means setting a new pin. A pin with no
        // confirm value means entering the existing pin. Any stored confirm value means the
        // confirm step, whatever the pin holds. The comparison ignores case, so "NULL" also counts
        // as unset.
        if (pinStore.getPin().equalsIgnoreCase("null") && pinStore.getConfirmPin().equalsIgnoreCase("null")) {

            settingNewPin = true;
            titleText.setText(R.string.set_your_pin);
        } else if (pinStore.getConfirmPin().equalsIgnoreCase("null")) {

            savedPin = pinStore.getPin();
            titleText.setText(R.string.please_enter_pin);
        } else {

            confirmingPin = true;
            titleText.setText(R.string.conform_pin);
        }


        backButton.setOnClickListener(new BackClickListener(this));

        try {
            // If attaching the listener fails, the failure is logged and reported through
            // MessageHelper, and the field is left with no pin handler.
            pinEditText.setOnPinEnteredListener(new PrivatePinListener(this));
        }catch (Exception e){
            e.printStackTrace();
            MessageHelper.show(HDMXPlayerPrivateFolder.this,"Some Error Occurs");
        }


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Marks the pin field as in error and shows a snackbar anchored to it. It then posts
     * ClearPinErrorTask on the field's message queue to run after 500 ms.
     */
    public static void showWrongPinError(HDMXPlayerPrivateFolder folder) {

        folder.pinEditText.setError(true);
        MessageHelper.showSnackbar(folder, folder.pinEditText, "WRONG PIN TRY AGAIN");
        folder.pinEditText.postDelayed(new ClearPinErrorTask(folder), 500);
    }

    /**
     * Starts a new instance of this activity, whose onCreate reads the stored pins again and so
     * picks the mode again. This instance is not finished here.
     */
    public final void restartActivity() {

        Intent i = new Intent(HDMXPlayerPrivateFolder.this, HDMXPlayerPrivateFolder.class);
        startActivity(i);

    }

    /**
     * Opens the private list with the extra FROM set to "private".
     */
    public final void launchPrivateList() {

        Intent i = new Intent(HDMXPlayerPrivateFolder.this, HDMXPlayerPrivateList.class);
        i.putExtra("FROM", "private");
        startActivity(i);

    }

    /**
     * Both setters return the value they assign, so a caller can use the call as an expression.
     */
    public static boolean setSettingNewPin(HDMXPlayerPrivateFolder folder, boolean value) {
        folder.settingNewPin = value;
        return value;
    }

    public static boolean setConfirmingPin(HDMXPlayerPrivateFolder folder, boolean value) {
        folder.confirmingPin = value;
        return value;
    }

    public static class BackClickListener implements View.OnClickListener {
        public final  HDMXPlayerPrivateFolder folder;

        public BackClickListener(HDMXPlayerPrivateFolder folder) {
            this.folder = folder;
        }

        @Override
        public void onClick(View view) {
            // Resets the confirm value to "null" before leaving, so the next visit does not open
            // in the confirm step.
            HDMXPlayerPrivateFolder.getPinStore(folder).setConfirmPin("null");
            folder.onBackPressed();
        }
    }
}
