package garnotix.video.player.videoplayer.classes;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

/**
 * Toggles the floating window between full width and its saved width.
 */
public class HDMXPlayerFloatingService$6 implements View.OnClickListener {
    public final  HDMXPlayerFloatingService service;

    public HDMXPlayerFloatingService$6(HDMXPlayerFloatingService hDMXPlayerFloatingService) {
        this.service = hDMXPlayerFloatingService;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onClick(View view) {
        // Collapse: hides the volume row and sets the window, frame and root container back to
        // floatingWidth. The window's params only take effect through updateViewLayout. The frame
        // and container take theirs via setLayoutParams. All three must change together or the
        // window and its content widths disagree.
        if (HDMXPlayerFloatingService.isExpanded(this.service)) {
            HDMXPlayerFloatingService.getVolumeLayout(this.service).setVisibility(8);
            HDMXPlayerFloatingService.getLayoutParams(this.service).width = HDMXPlayerFloatingService.getFloatingWidth(this.service);
            HDMXPlayerFloatingService.getWindowManager(this.service).updateViewLayout(HDMXPlayerFloatingService.getRootView(this.service), HDMXPlayerFloatingService.getLayoutParams(this.service));
            ViewGroup.LayoutParams frameParams = HDMXPlayerFloatingService.getFloatingFrame(this.service).getLayoutParams();
            frameParams.width = HDMXPlayerFloatingService.getFloatingWidth(this.service);
            HDMXPlayerFloatingService.getFloatingFrame(this.service).setLayoutParams(frameParams);
            ViewGroup.LayoutParams rootContainerParams = HDMXPlayerFloatingService.getRootContainer(this.service).getLayoutParams();
            rootContainerParams.width = HDMXPlayerFloatingService.getFloatingWidth(this.service);
            HDMXPlayerFloatingService.getRootContainer(this.service).setLayoutParams(rootContainerParams);
            HDMXPlayerFloatingService.setExpanded(this.service, false);
            return;
        }
        // Expand: shows the volume row and sets all three widths to -1 (MATCH_PARENT), so the
        // window spans the screen.
        HDMXPlayerFloatingService.getVolumeLayout(this.service).setVisibility(0);
        HDMXPlayerFloatingService.getLayoutParams(this.service).width = -1;
        HDMXPlayerFloatingService.getWindowManager(this.service).updateViewLayout(HDMXPlayerFloatingService.getRootView(this.service), HDMXPlayerFloatingService.getLayoutParams(this.service));
        ViewGroup.LayoutParams frameParams = HDMXPlayerFloatingService.getFloatingFrame(this.service).getLayoutParams();
        frameParams.width = -1;
        HDMXPlayerFloatingService.getFloatingFrame(this.service).setLayoutParams(frameParams);
        ViewGroup.LayoutParams rootContainerParams = HDMXPlayerFloatingService.getRootContainer(this.service).getLayoutParams();
        rootContainerParams.width = -1;
        HDMXPlayerFloatingService.getRootContainer(this.service).setLayoutParams(rootContainerParams);
        HDMXPlayerFloatingService.setExpanded(this.service, true);
    }
}
