package garnotix.video.player.videoplayer.service;

import android.service.notification.NotificationListenerService;

/**
 * The app's notification listener, started by the folder list once the user has enabled the app
 * as a listener. It keeps the platform's default handling of posted and removed notifications.
 */
public class HDMXPlayerNotificationService extends NotificationListenerService {
}
