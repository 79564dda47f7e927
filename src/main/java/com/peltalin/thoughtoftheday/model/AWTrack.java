/*
 * Describes one music track (local id, Spotify id, name, album, author, music type, preview url)
 * and wraps TrackRepository for reading, random selection, creation, update and deletion. Every
 * repository wrapper except getTableInfo opens a new repository, acts only when open() returns
 * "OK" and closes it afterwards. Random selection runs getTracks, then getRandomTrack, then
 * getRandomTrackByMusicType, and getRandomTrackId parses the id back out. updateMainTrackId joins
 * a thought, its tracks and the stored preferences, and its steps must run in their written order.
 */
package com.peltalin.thoughtoftheday.model;

import android.database.sqlite.SQLiteDatabase;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.dao.local.TrackRepository;
import com.peltalin.thoughtoftheday.helpers.AWPreferences;
import com.peltalin.thoughtoftheday.helpers.ThoughtHelper;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AWTrack implements Serializable {

    private int id;
    /**
     * Spotify identifier; deleteTrack matches on it rather than on the local id, and
     * getRandomTrackByMusicType returns it as the second array element.
     */
    private String idSpotify;
    private String name;
    private String album;
    private String author;
    /**
     * Read by updateMainTrackId through getTrack(...).getMusicType() to decide which per-type slot
     * of a thought receives the previous track.
     */
    private int musicType;
    private String spotifyPreviewUrl;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public String getIdSpotify() {
        return idSpotify;
    }
    public void setIdSpotify(String idSpotify) {
        this.idSpotify = idSpotify;
    }

    public String getName() { return name; }
    public void setName(String name) {
        this.name = name;
    }

    public String getAlbum() { return album; }
    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAuthor() { return author; }
    public void setAuthor(String author) {
        this.author = author;
    }

    public int getMusicType() { return musicType; }

    public void setMusicType(int musicType) { this.musicType = musicType; }

    public String getSpotifyPreviewUrl() {
        return spotifyPreviewUrl;
    }
    public void setSpotifyPreviewUrl(String spotifyPreviewUrl) {
        this.spotifyPreviewUrl = spotifyPreviewUrl;
    }

    //endregion

    //region Constructors

    public AWTrack() {}

    public AWTrack(int id) {
        this.id = id;
    }

    //endregion

    //region Methods

    public static AWTrack getTrack(int trackId) {

        AWTrack track;

        TrackRepository trackRepository = new TrackRepository();
        if(trackRepository.open().equals("OK")) {
            track = trackRepository.getTrack(trackId);
        } else {
            track = null;
        }
        trackRepository.close();

        return track;
    }

    /**
     * Packs the chosen track as a two-element array: index 0 holds the local id in decimal and
     * index 1 the Spotify id, e.g. { "42", idSpotify }.
     */
    public static String[] getRandomTrackByMusicType(int musicType) {
        List<AWTrack> tracks = AWTrack.getTracks(musicType);
        AWTrack randomTrack = getRandomTrack(tracks);

        int id = randomTrack.getId();
        String idSpotify = randomTrack.getIdSpotify();

        return new String[] { String.valueOf(id), idSpotify };
    }

    /**
     * Shuffles the caller's list in place and then draws an index over its size, so the list must
     * be modifiable and non-empty; an empty list makes nextInt throw IllegalArgumentException.
     */
    private static AWTrack getRandomTrack(List<AWTrack> tracks) {
        Collections.shuffle(tracks);
        return tracks.get(new Random().nextInt(tracks.size()));
    }

    private static List<AWTrack> getTracks(int musicType) {
        List<AWTrack> tracks;
        TrackRepository trackRepository = new TrackRepository();
        if(trackRepository.open().equals("OK"))
        {
            tracks = trackRepository.getTracks(musicType);
        } else {
            tracks = null;
        }
        trackRepository.close();

        return tracks;
    }

    /**
     * Uses the database handed in instead of calling open(), but still calls close() on the
     * repository afterwards.
     */
    public static List<String> getTableInfo(SQLiteDatabase database) {
        List<String> dbValues;

        TrackRepository trackRepository = new TrackRepository();
        dbValues = trackRepository.getTableInfo(database);
        trackRepository.close();

        return dbValues;
    }

    public static void deleteTrack(String idSpotify) {
        TrackRepository trackRepository = new TrackRepository();
        if(trackRepository.open().equals("OK")){
            trackRepository.deleteTrack(idSpotify);
        }
        trackRepository.close();
    }

    public static void deleteTracks() {
        TrackRepository trackRepository = new TrackRepository();
        if(trackRepository.open().equals("OK")){
            trackRepository.deleteTracks();
        }
        trackRepository.close();
    }

    /**
     * Returns open()'s own text when it is not "OK", and otherwise whatever createTrack reports,
     * so callers see either kind of failure through one string.
     */
    public static String createTrack(AWTrack track) {

        TrackRepository trackRepository;
        String result;

        trackRepository = new TrackRepository();
        result = trackRepository.open();
        if(result.equals("OK")){
            result = trackRepository.createTrack(track);
        }
        trackRepository.close();

        return result;
    }

    /**
     * Follows the same result rule as createTrack: the open() failure text or the repository's
     * update result.
     */
    public static String updateTrack(AWTrack track) {

        TrackRepository trackRepository;
        String result;

        trackRepository = new TrackRepository();
        result = trackRepository.open();
        if(result.equals("OK")){
            result = trackRepository.updateTrack(track);
        }
        trackRepository.close();

        return result;
    }

    /**
     * Order matters: step 3 reads thought.getTrackId() while it still holds the previous track,
     * and only step 5 replaces it. Example: instrumental is requested, trackId_I is 0 and the
     * current track is 12. A random instrumental id, say 40, fills the instrumental slot, track 12
     * is then stored under its own music type, and the current track becomes 40.
     */
    public static void updateMainTrackId(AWThought thought, int musicType) {

        // 1. Take trackId by current thought music type
        int trackId = AWThought.getThoughtTrackIdByMusicType(thought, musicType);

        // 2. If no track is assigned for this music type...
        if(trackId == 0){

            // 2.1. Generate a random trackId using the current music type
            trackId = AWTrack.getRandomTrackId(musicType);

            // 2.2. Save the generated track on the shared preferences and also update the thought object
            ThoughtHelper.updateThoughtTrackIdByMusicType(musicType, thought, trackId);

        }

        // 3. Store the thought's current track under its own music type, or under the preferred
        // music type if the thought has no track assigned
        ThoughtHelper.updateThoughtTrackIdByMusicType(thought.getTrackId() != 0 ? AWTrack.getTrack(thought.getTrackId()).getMusicType(): AWPreferences.getMusicType(), thought, thought.getTrackId());

        // 4. Update the list of already read thoughts
        ThoughtHelper.updateAlreadyReadThoughtsList(AppSettings.getAppContext(), thought);

        // 5. Update the track id...(1) or (2.1)
        thought.setTrackId(trackId);

        // 6. And finally save the thought into the SharedPreferences
        ThoughtHelper.saveThoughtInPreferences(AppSettings.getAppContext(), thought, "");
    }

    /**
     * The id went through String.valueOf in getRandomTrackByMusicType, so parseInt recovers the
     * same int.
     */
    public static int getRandomTrackId(int musicType) {
        String[] arrayTrackIds = AWTrack.getRandomTrackByMusicType(musicType);
        return Integer.parseInt(arrayTrackIds[0]);
    }


    //endregion

    //region Override

    @Override
    public String toString() {
        // Prints the id and the name on two lines, e.g. "42\nName"; a name never set prints as
        // null.
        return this.id + "\n"
                + this.name;
    }

    //endregion
}
