/*
 * Declares an empty Application subclass that adds no behavior of its own.
 */
package garnotix.video.player.videoplayer.classes;

import android.app.Application;

public class HDMXPlayerMyAppClass extends Application {}
