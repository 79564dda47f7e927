package com.peltalin.thoughtoftheday.helpers.ExportImport;

import com.peltalin.thoughtoftheday.helpers.AWFile;
import com.peltalin.thoughtoftheday.helpers.AWPermission;
import com.peltalin.thoughtoftheday.helpers.Cryptography;

import java.io.File;

public class AWExport
{
    private AWExport() {}

    /**
     * Returns "KO" without writing when external storage is not writable; otherwise returns the
     * writeFile result for the encrypted JSON.
     */
    public static String exportData(String dbPath, String djson)
    {
        String strRet   = "KO";
        File destDb     = new File(dbPath);

        // Check for Storage write permission
        if (AWPermission.canWriteExternalStorage())
        {
            djson   = Cryptography.cipherText(djson);
            strRet  = AWFile.writeFile(destDb, djson);
        }

        return strRet;
    }
}
