/*
 * Picks a random painting the user has not yet seen and records it in the seen list stored in
 * preferences. Once every painting has been seen, the stored list is reset to empty and choosing
 * starts again from the full set. Each call reads the seen list from preferences and writes it
 * back, so the stored list is the only state shared between calls.
 */
package com.peltalin.thoughtoftheday.helpers;

import android.content.Context;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.model.AWPainting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PaintingHelper {

    /**
     * Seen paintings are dropped from the full list with removeAll, which compares items using
     * AWPainting's equals method.
     */
    public static AWPainting getRandomPainting() {

        ArrayList<AWPainting> alreadySeenPaintings = getAlreadySeenPaintings();

        List<AWPainting> paintingsList = AWPainting.getPaintings();

        // Skip paintings already seen
        paintingsList.removeAll(alreadySeenPaintings);

        // All paintings seen: start over
        if (paintingsList.size() == 0) {
            ArrayList<AWPainting> newList = new ArrayList<>();
            // The reset is saved at once, so the stored list is empty even before a new painting
            // is picked.
            saveAlreadySeenPaintingsList(newList, AppSettings.getContext());
            alreadySeenPaintings = newList;
            paintingsList = AWPainting.getPaintings();
        }

        // Pick a random index, then shuffle the list before reading it
        int range = paintingsList.size();
        Random rand = new Random();
        // Random.nextInt throws IllegalArgumentException when range is 0, which would happen if
        // AWPainting.getPaintings returned an empty list.
        int randomNum = rand.nextInt(range);
        Collections.shuffle(paintingsList);
        AWPainting selectedPainting = paintingsList.get(randomNum);

        // After a reset, this painting is the only entry in the saved list.
        alreadySeenPaintings.add(selectedPainting);
        saveAlreadySeenPaintingsList(alreadySeenPaintings, AppSettings.getContext());

        return selectedPainting;

    }

    private static ArrayList<AWPainting> getAlreadySeenPaintings() {

        ArrayList<AWPainting> alreadySeenPaintings = AWPreferences.getAlreadySeenPaintingsFromPreferences();

        // Null means no list has been stored yet. Returning an empty list lets callers add to it
        // directly.
        if (alreadySeenPaintings == null)
            alreadySeenPaintings = new ArrayList<>();

        return alreadySeenPaintings;

    }

    private static void saveAlreadySeenPaintingsList(ArrayList<AWPainting> alreadySeenPaintings, Context ctx) {
        AWPreferences.saveArrayListInPreferences(alreadySeenPaintings, Enum.Preference.ALREADYSEENPAINTINGS, ctx);
    }

}
