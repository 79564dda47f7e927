package com.peltalin.thoughtoftheday.activities.main.dashboard;

import android.app.Activity;

import com.peltalin.thoughtoftheday.helpers.ThoughtHelper;
import com.peltalin.thoughtoftheday.model.AWPainting;
import com.peltalin.thoughtoftheday.model.AWThought;

import java.util.ArrayList;

/**
 * Holds the dashboard list: the paintings of the thoughts already read, in the order they were
 * read. The dashboard's adapter shows this same list.
 */
public class RecyclerViewImageHelper {

    static final ArrayList<AWPainting> paintings = new ArrayList<>();

    /**
     * Reloads the list. Each painting carries its thought's id, so a tapped painting leads back
     * to its thought (ThoughtHelper.findThoughtByPaintingInAlreadyRead).
     */
    public static void loadSavedImages(Activity activity) {
        paintings.clear();
        for (AWThought thought : ThoughtHelper.getAlreadyReadThoughts()) {
            AWPainting painting = thought.getPainting();
            painting.setThoughtId(thought.getId());
            paintings.add(painting);
        }
    }
}
