/*
 * Holds one painting's record (id, author, author email, url, active flag, file name, thought id)
 * as a Serializable bean, and loads paintings through PaintingRepository. Each static loader opens
 * a fresh repository and queries only when open() returns "OK". Otherwise it yields null, and it
 * closes the repository on both paths. Identity is the id alone: equals and hashCode both use it,
 * and toString derives a name from it.
 */
package com.peltalin.thoughtoftheday.model;

import com.peltalin.thoughtoftheday.dao.local.PaintingRepository;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class AWPainting implements Serializable {

    //region Properties

    private int _id;
    private String _author;
    private String _authorEmail;
    private String _url;
    private int _active;
    private String _filename;
    private int _thoughtId;

    //regionend

    public int getId() { return _id; }
    public void setId(int id) { this._id = id; }

    public String getAuthor() {
        return _author;
    }
    public void setAuthor(String author) { this._author = author; }

    public String getAuthorEmail() {
        return _authorEmail;
    }
    public void setAuthorEmail(String authorEmail) { this._authorEmail = authorEmail; }

    public String getUrl() {
        return _url;
    }
    public void setUrl(String url) {
        this._url = url;
    }

    public int getActive() { return _active; }
    public void setActive(int active) { this._active = active; }

    public String getFilename() {
        return _filename;
    }
    public void setFilename(String filename) { this._filename = filename; }

    public int getThoughtId() {
        return _thoughtId;
    }
    public void setThoughtId(int thoughtId) {
        _thoughtId = thoughtId;
    }

    //endregion

    //region Methods

    public static AWPainting getPainting(int paintingId) {
        AWPainting painting;
        PaintingRepository paintingRepository = new PaintingRepository();
        // open() reports success as the exact string "OK"; any other text skips the query, and the
        // method returns null instead of throwing.
        if(paintingRepository.open().equals("OK")) {
            painting = paintingRepository.getPainting(paintingId);
        } else {
            painting = null;
        }
        paintingRepository.close();
        return painting;
    }

    /**
     * Follows the same open, query and close sequence as getPainting, returning the repository's
     * whole list, or null when open fails.
     */
    public static List<AWPainting> getPaintings() {
        List<AWPainting> paintings;
        PaintingRepository paintingRepository = new PaintingRepository();
        if(paintingRepository.open().equals("OK")){
            paintings = paintingRepository.getPaintings();
        } else {
            paintings = null;
        }
        paintingRepository.close();
        return paintings;
    }

    //endregion

    //region Override

    @Override
    public String toString() {
        // Pads the id to at least four digits, e.g. id 7 gives "background0007" and 12345 gives
        // "background12345"; the default locale also decides which digit characters are used.
        return "background" + String.format(Locale.getDefault(), "%04d", this._id);
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails the instanceof test, so it returns false; all fields other than
        // the id are ignored.
        if (!(o instanceof AWPainting)) return false;
        return ((AWPainting) o).getId() == this.getId();
    }

    @Override
    public int hashCode() {
        return this.getId();
    }

    //endregion
}
