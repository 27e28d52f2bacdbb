/*
 * A TextWatcher that connects the search field to the folder screen's video search.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import garnotix.video.player.videoplayer.activity.HDMXPlayerMainActivity;

/**
 * Filters the folder list's videos by title each time the search text changes.
 */
public class SearchWatcher implements TextWatcher {
    public final HDMXPlayerMainActivity activity;

    public SearchWatcher(HDMXPlayerMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change with the whole current text, not just the changed part.
        HDMXPlayerMainActivity.searchVideos(activity, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
