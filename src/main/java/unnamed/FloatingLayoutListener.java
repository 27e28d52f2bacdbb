/*
 * Global layout listener on the floating window's root view that stores the view's measured width
 * through the service's setter.
 */
package unnamed;

import android.view.ViewTreeObserver;

import garnotix.video.player.videoplayer.classes.HDMXPlayerFloatingService;

/**
 * After each layout pass of the collapsed pop-up, stores its measured width: the width that
 * collapsing returns to.
 */
public class FloatingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final HDMXPlayerFloatingService service;

    public FloatingLayoutListener(HDMXPlayerFloatingService service) {
        this.service = service;
    }

    @Override
    public void onGlobalLayout() {
        int width = HDMXPlayerFloatingService.getRootView(service).getMeasuredWidth();
        // Nothing is stored while the pop-up is expanded, so the expanded size never overwrites
        // the collapsed width. A width of 0, as before the first measure, is also skipped, so a
        // real width is never replaced by zero.
        if (!HDMXPlayerFloatingService.isExpanded(service) && width > 0) {
            HDMXPlayerFloatingService.setFloatingWidth(service, width);
        }
    }
}
