/*
 * Keeps a preview URL cache for each track inside the already-listened track list stored in
 * preferences. addTrackPreviewUrl2Cache wraps an id and URL in a track, updates any matching
 * stored entry or adds it, then saves the list. Lookups reload the stored list on each call, so
 * they see the latest saved URLs.
 */
package com.peltalin.thoughtoftheday.helpers;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.model.AWTrack;

import java.util.ArrayList;

public class TrackHelper {

    private static ArrayList<AWTrack> getAlreadyListenedTracks() {

        ArrayList<AWTrack> alreadyListenedTracks = AWPreferences.getAlreadyListenedTracksFromPreferences();

        if (alreadyListenedTracks == null)
            alreadyListenedTracks = new ArrayList<>();

        return alreadyListenedTracks;

    }

    /**
     * Returns null when no listened track has this id.
     */
    public static AWTrack findTrackByIdInAlreadyListened(int trackId) {

        AWTrack foundTrack = null;
        ArrayList<AWTrack> alreadyListenedTracksList = getAlreadyListenedTracks();

        for (AWTrack track : alreadyListenedTracksList) {
            if (track.getId() == trackId) {
                foundTrack = track;
                break;
            }
        }

        return foundTrack;

    }

    private static void updateAlreadyListenedTracksList(AWTrack track) {

        ArrayList<AWTrack> alreadyListenedTracks = getAlreadyListenedTracks();

        boolean trackFound = false;

        // The loop does not stop at the first match, so every entry with the same id gets the new
        // URL.
        if (alreadyListenedTracks.size() != 0) {
            for (AWTrack listenedTrack : alreadyListenedTracks) {
                if (listenedTrack.getId() == track.getId()) {
                    trackFound = true;
                    listenedTrack.setSpotifyPreviewUrl(track.getSpotifyPreviewUrl());
                }
            }
        }

        // A new entry is added only when no id matched, so repeat calls update the existing entry
        // instead of adding duplicates.
        if (!trackFound) {
            alreadyListenedTracks.add(track);
        }

        saveAlreadyListenedTracksList(alreadyListenedTracks);

    }

    private static void saveAlreadyListenedTracksList(ArrayList<AWTrack> alreadyListenedTracks) {
        AWPreferences.saveArrayListInPreferences(alreadyListenedTracks, Enum.Preference.ALREADYLISTENEDTRACKS, AppSettings.getAppContext());
    }

    public static void addTrackPreviewUrl2Cache(String trackSpotifyPreviewUrl, int trackId) {

        // This track carries only an id and a preview URL. If the id is new, that is all the
        // stored entry will hold.
        AWTrack thisSpotifyTrack = new AWTrack();
        thisSpotifyTrack.setId(trackId);
        thisSpotifyTrack.setSpotifyPreviewUrl(trackSpotifyPreviewUrl);
        updateAlreadyListenedTracksList(thisSpotifyTrack);

    }

}
