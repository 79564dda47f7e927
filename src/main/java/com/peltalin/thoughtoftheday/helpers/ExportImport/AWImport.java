/*
 * Reads a chosen file through its content Uri and decrypts it with the app's default crypto
 * parameters. It returns the plain text, or "KO" when the Uri is null or decryption throws.
 */
package com.peltalin.thoughtoftheday.helpers.ExportImport;

import android.net.Uri;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.helpers.AWFile;
import com.peltalin.thoughtoftheday.helpers.Cryptography;

public class AWImport
{
    public static String importData(Uri importedDB)
    {
        String decryptedData    = "KO";
        AppSettings appSettings = AppSettings.getInstance();

        if (importedDB != null)
        {
            String fileContent  = AWFile.readFile(importedDB);
            String[] params     = Cryptography.getCryptoParams(appSettings.getDefCryptValues());
            // Any decryption failure is swallowed, so decryptedData keeps "KO".
            try {
                decryptedData = new Cryptography().decrypt(fileContent, params);
            }
            catch (Exception ignored) {}
        }

        return decryptedData;
    }
}
