/*
 * Declares three callbacks. The first carries a token string, the second a Track from the Spotify
 * Web API wrapper models, and the third a result string after a track download.
 */
package com.peltalin.thoughtoftheday.activities.thought.listenerinterfaces;

import kaaes.spotify.webapi.android.models.Track;

public interface TrackListeners {
    void onTokenGet(String result);
    void onTrackGet(Track result);
    void onTrackDownloaded(String result);
}
