/*
 * Models one thought in one language: its text, author, painting, calendar, a track id per music
 * type plus the current track id, and a preview url. Static methods read thoughts through
 * ThoughtRepository with an open, check for "OK", query, close sequence. They also choose a random
 * thought the user has not read, cut long text to five words and map a music type to the matching
 * track id. equals compares ids only, which lets getRandomThought remove read thoughts and count
 * reads across separately loaded objects.
 */
package com.peltalin.thoughtoftheday.model;

import com.peltalin.thoughtoftheday.dao.local.ThoughtRepository;
import com.peltalin.thoughtoftheday.helpers.Enum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AWThought implements Serializable {

    //region Properties
    private int id;
    private int idLanguage;
    private String thought;
    private String author;
    private String authorEmail;
    private int active;
    private AWPainting painting;
    private Calendar calendar;
    /**
     * Per-music-type track slots, read by getThoughtTrackIdByMusicType; AWTrack.updateMainTrackId
     * treats 0 in a slot as no track assigned.
     */
    private int trackId_I;
    private int trackId_IV;
    private int trackId_V;
    /**
     * The current track, written by AWTrack.updateMainTrackId after the per-type slots are
     * settled.
     */
    private int trackId;
    private String spotifyPreviewUrl;

    //regionend

    //region Getters/Setters
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public int getIdLanguage() {
        return idLanguage;
    }
    public void setIdLanguage(int idLanguage) {
        this.idLanguage = idLanguage;
    }

    public String getThought() {
        return thought;
    }
    public void setThought(String thought) {
        this.thought = thought;
    }

    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }

    public String getAuthorEmail() { return authorEmail; }
    public void setAuthorEmail(String authorEmail) { this.authorEmail = authorEmail; }

    public int getActive() { return active; }
    public void setActive(int active) { this.active = active; }

    public AWPainting getPainting() {
        return painting;
    }
    public void setPainting(AWPainting painting) {
        this.painting = painting;
    }

    public Calendar getCalendar() {
        return calendar;
    }
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }
    public int getTrackId() {
        return trackId;
    }

    public int getTrackId_I() {
        return trackId_I;
    }
    public void setTrackId_I(int trackId_I) {
        this.trackId_I = trackId_I;
    }

    public int getTrackId_V() {
        return trackId_V;
    }
    public void setTrackId_V(int trackId_V) {
        this.trackId_V = trackId_V;
    }

    public int getTrackId_IV() {
        return trackId_IV;
    }
    public void setTrackId_IV(int trackId_IV) {
        this.trackId_IV = trackId_IV;
    }

    public String getSpotifyPreviewUrl() {
        return spotifyPreviewUrl;
    }
    public void setSpotifyPreviewUrl(String spotifyPreviewUrl) {
        this.spotifyPreviewUrl = spotifyPreviewUrl;
    }

    //endregion

    //region Constructors

    public AWThought() {}

    /**
     * Sets only id and language; because equals uses the id, such a bare object is enough to match
     * a loaded thought in list operations.
     */
    public AWThought(int id, int languageId) {
        this.id = id;
        this.idLanguage = languageId;
    }

    //endregion

    //region Methods

    public static AWThought getThought(int id, int idLanguage) {

        AWThought thought;

        ThoughtRepository thoughtRepository = new ThoughtRepository();
        if(thoughtRepository.open().equals("OK")) {
            thought = thoughtRepository.getThought(id, idLanguage);
        } else {
            thought = null;
        }
        thoughtRepository.close();

        return thought;
    }

    /**
     * Loads every thought in the language and drops each one equal by id to an entry of
     * thoughtList, so duplicates in thoughtList do no harm here. It then picks one at random from
     * what is left.
     */
    public static AWThought getRandomThought(int idLanguage, ArrayList<AWThought> thoughtList) {

        AWThought thought;

        List<AWThought> thoughts = AWThought.getThoughts(idLanguage);

        thoughts.removeAll(thoughtList);

        // Every thought read: start over among those read the fewest times, as PaintingHelper
        // starts over for paintings. thoughtList itself stays whole (the dashboard shows it).
        if (thoughts.isEmpty()) {
            int fewestReads = Integer.MAX_VALUE;
            // A fresh list is loaded because the first one was emptied by removeAll. Example:
            // thoughts A, B, C with thoughtList [A, B, C, A] give reads 2, 1, 1. A sets
            // fewestReads to 2, B lowers it to 1 and clears the list, and C ties, so the
            // candidates are B and C.
            for (AWThought candidate : AWThought.getThoughts(idLanguage)) {
                int reads = Collections.frequency(thoughtList, candidate);
                if (reads < fewestReads) {
                    fewestReads = reads;
                    thoughts.clear();
                }
                if (reads == fewestReads)
                    thoughts.add(candidate);
            }
        }

        int numThoughts = thoughts.size();
        // The index is drawn over the list size and the shuffle keeps that size, so get stays in
        // range; an empty candidate list, as when the language has no thoughts, makes nextInt
        // throw IllegalArgumentException.
        int randomNum = new Random().nextInt(numThoughts);

        Collections.shuffle(thoughts);

        thought = thoughts.get(randomNum);

        return thought;
    }

    /**
     * Returns null rather than an empty list when open() does not return "OK".
     */
    private static List<AWThought> getThoughts(int idLanguage) {
        List<AWThought> thoughts;

        ThoughtRepository thoughtRepository = new ThoughtRepository();
        if(thoughtRepository.open().equals("OK"))
        {
            thoughts = thoughtRepository.getThoughts(idLanguage);
        } else {
            thoughts = null;
        }
        thoughtRepository.close();

        return thoughts;
    }

    public static String shortenThought(String thought) {

        // Keeps the first five space-separated words, e.g. "Be the change you wish to see" gives
        // "Be the change you wish ...". A shorter thought is returned whole, and consecutive spaces
        // yield empty words that still count.
        String[] splittedNewThoughtAlert = thought.split(" ");
        if (splittedNewThoughtAlert.length < 5)
            return thought;

        String firstWordsNewThought = splittedNewThoughtAlert[0] + " " + splittedNewThoughtAlert[1] + " "
                + splittedNewThoughtAlert[2] + " " + splittedNewThoughtAlert[3] + " "
                + splittedNewThoughtAlert[4] + " ...";

        return firstWordsNewThought;

    }

    /**
     * Picks one of the three per-type slots of the given thought; a 0 result is what makes
     * AWTrack.updateMainTrackId draw a random track.
     */
    public static int getThoughtTrackIdByMusicType(AWThought thought, int musicType){

        int trackId;

        // Any other value, including 0 or negatives, falls back to trackId_IV.
        switch (musicType) {

            case Enum.MusicType.INSTRUMENTAL:
                trackId = thought.getTrackId_I();
                break;

            case Enum.MusicType.VOICE:
                trackId = thought.getTrackId_V();
                break;

            default:
                trackId = thought.getTrackId_IV();
                break;
        }

        return trackId;
    }

    //endregion

    //region Override

    @Override
    public String toString() {
        // Returns the raw text, so a thought whose text was never set yields null.
        return this.thought;
    }

    @Override
    public boolean equals(Object o) {
        // Language is ignored, so the same id in two languages counts as equal.
        if (!(o instanceof AWThought)) return false;
        AWThought thought = (AWThought)o;
        return thought.getId() == this.getId();
    }

    //endregion
}
