package com.peltalin.thoughtoftheday.model;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.dao.local.LanguageRepository;
import com.peltalin.thoughtoftheday.helpers.AWLocale;

/**
 * A row of the Languages table.
 */
public class Language {

    private int id;
    private String language;
    private String abbreviation;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }

    public String getAbbreviation() { return abbreviation; }
    public void setAbbreviation(String abbreviation) { this.abbreviation = abbreviation; }

    /**
     * The Languages id of the current language: the chosen one, else the system's. Stays 0 when
     * the database does not open.
     */
    public static int getIdLanguage() {
        int idLanguage = 0;
        String abbreviation = AWLocale.getLocale(AppSettings.getContext());
        LanguageRepository languageRepository = new LanguageRepository();
        if (languageRepository.open().equals("OK")) {
            idLanguage = languageRepository.getLanguageFromAbbreviation(abbreviation).getId();
        }
        languageRepository.close();
        return idLanguage;
    }
}
