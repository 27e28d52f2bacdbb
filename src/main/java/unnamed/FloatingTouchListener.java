/*
 * Touch listener for the floating pop-up that moves its window through the service's WindowManager
 * and shows or hides its controls. ACTION_DOWN records the window's position and the finger's raw
 * position. Each ACTION_MOVE places the window at its start position plus the distance the finger
 * has moved. ACTION_UP compares the finger's end point with its start point to tell a tap from a
 * drag.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import garnotix.video.player.videoplayer.classes.HDMXPlayerFloatingService;

/**
 * Touches on the pop-up: a drag moves the window by the finger's travel; a touch that moves less
 * than 10 px is a tap, which shows the controls (hidden again after 3 s) or hides them.
 */
public class FloatingTouchListener implements View.OnTouchListener {

    public final HDMXPlayerFloatingService service;
    /**
     * The handler uses the main looper, so the delayed hide runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int startX;
    public int startY;
    public float touchX;
    public float touchY;

    public FloatingTouchListener(HDMXPlayerFloatingService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        WindowManager.LayoutParams params = HDMXPlayerFloatingService.getLayoutParams(service);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = params.x;
                startY = params.y;
                touchX = event.getRawX();
                touchY = event.getRawY();
                // Returning true on the down event claims the gesture, so the move and up events
                // come to this listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used so the window moving under the finger does not
                // change the offset. For example, a window at x 100 and a finger moving from 300
                // to 350 gives x 150.
                params.x = startX + (int) (event.getRawX() - touchX);
                params.y = startY + (int) (event.getRawY() - touchY);
                HDMXPlayerFloatingService.getWindowManager(service).updateViewLayout(HDMXPlayerFloatingService.getRootView(service), params);
                return true;
            case MotionEvent.ACTION_UP:
                // The finger must stay within 10 px on both axes; a drag that ends near where it
                // started also counts as a tap.
                if (Math.abs(event.getRawX() - touchX) < 10 && Math.abs(event.getRawY() - touchY) < 10) {
                    // Any pending hide is removed first. A tap that shows the controls then starts
                    // a fresh 3 s timer, and a tap that hides them leaves no timer behind.
                    handler.removeCallbacks(HDMXPlayerFloatingService.getControlsHider(service));
                    if (HDMXPlayerFloatingService.areControlsVisible(service)) {
                        HDMXPlayerFloatingService.getControlLayout(service).setVisibility(View.GONE);
                    } else {
                        HDMXPlayerFloatingService.getControlLayout(service).setVisibility(View.VISIBLE);
                        handler.postDelayed(HDMXPlayerFloatingService.getControlsHider(service), 3000L);
                    }
                }
                return true;
            default:
                // Other actions, such as cancel, are not handled.
                return false;
        }
    }
}
