/*
 * Encrypts and decrypts strings with a javax.crypto cipher, using a 16-character key and IV set in
 * the constructor, and carries ciphertext as lowercase hex text. The algorithm, transformation and
 * charset arrive as a three-element params array, which getCryptoParams fills from shared
 * preferences with the app's values as fallback. encrypt and decrypt read index 0 as the key
 * algorithm, index 1 as the Cipher transformation and index 2 as the charset. A cipher, charset or
 * hex failure is printed and becomes a null result, while a wrong key or IV length throws.
 */
package com.peltalin.thoughtoftheday.helpers;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Cryptography {
        private String mCryptIV;
        private String mCryptKey;

        public Cryptography() {
            //Default Cr-Key
            String defKey = "KEY_PLACEHOLDER_";
            // Default InitVector
            String iniVector = "IV_PLACEHOLDER__";

            setCryptKey(defKey, iniVector);
        }

        private void setCryptKey(String mKey, String iniVector) {
            this.mCryptKey = mKey;
            this.mCryptIV = iniVector;

            checkKeys();
        }

    /**
     * encrypt is private, and cipherText is the outside entry point for it.
     */
    private String encrypt(String input, String[] params) {
        checkKeys();

        if (input == null) {
            return null;
        }

        String encryptedHex = null;

        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(this.mCryptKey.getBytes(params[2]), params[0]);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(this.mCryptIV.getBytes(params[2]));
            Cipher cipher = Cipher.getInstance(params[1]);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] encrypted = cipher.doFinal(input.getBytes(params[2]));
            encryptedHex = new String(encodeHex(encrypted));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptedHex;
    }

    /**
     * This expects hex produced by encrypt with the same params. Odd-length or non-hex input, a
     * mismatched key or bad padding ends in the catch and returns null.
     */
    public String decrypt(String cipherText, String[] params) {
        checkKeys();
        if (cipherText == null) {
            return null;
        }
        String plainText = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(this.mCryptKey.getBytes(params[2]), params[0]);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(this.mCryptIV.getBytes(params[2]));
            Cipher cipher = Cipher.getInstance(params[1]);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            plainText = new String(cipher.doFinal(decodeHex(cipherText.toCharArray())), params[2]);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return plainText;
    }

    private void checkKeys(){
        // This check runs outside the try blocks of encrypt and decrypt, so this RuntimeException
        // reaches the caller instead of becoming null.
        if (this.mCryptKey == null || this.mCryptKey.length() != 16 || this.mCryptIV == null || this.mCryptIV.length() != 16) {
            throw new RuntimeException("Please call setCryptKey before enctypt/decrypt and make sure that the length of the cryptKey16CharStr is 16 characters");
        }
    }

    //
    // hex encoding helpers
    //

    private byte[] decodeHex(char[] data) throws Exception {
        int len = data.length;
        if ((len & 1) != 0) {
            throw new Exception("Odd number of characters.");
        }
        byte[] out = new byte[(len >> 1)];
        int i = 0;
        int j = 0;
        while (j < len) {
            // Each pair of hex digits makes one byte, high digit first: "3f" gives 3 << 4 | 15 =
            // 63.
            int f = toDigit(data[j], j) << 4;
            j++;
            out[i] = (byte) ((toDigit(data[j], j) | f) & 255);
            j++;
            i++;
        }
        return out;
    }

    private int toDigit(char ch, int index) throws Exception {
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new Exception("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }

    private char[] encodeHex(byte[] data) {
        char[] DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int l = data.length;
        char[] out = new char[(l << 1)];
        int i = 0;
        int j = 0;
        while (i < l) {
            int lowDigitIndex = j + 1;
            // Masking with 240 and shifting with >>> takes the high nibble without sign extension,
            // and masking with 15 takes the low nibble, so byte -1 becomes "ff".
            out[j] = DIGITS[(data[i] & 240) >>> 4];
            j = lowDigitIndex + 1;
            out[lowDigitIndex] = DIGITS[data[i] & 15];
            i++;
        }
        return out;
    }

    public static String[] getCryptoParams(String[] appCryptValues) {
        // Each value falls back to the matching element of appCryptValues, which must hold at
        // least three entries.
        String algorithm = AWPreferences.getSharedPreference("CRYPT_ALGORITHM", appCryptValues[0]);
        String padding = AWPreferences.getSharedPreference("PADDING", appCryptValues[1]);
        String charEncoding = AWPreferences.getSharedPreference("CHAR_ENCODING", appCryptValues[2]);

        return new String[]{algorithm, padding, charEncoding};
    }

    public static String cipherText(String plainText){
        AppSettings appSettings = AppSettings.getInstance();
        String []  cryptParams = getCryptoParams(appSettings.getDefCryptValues());
        // A new instance is made per call, always with the constructor's key and IV.
        Cryptography crypt = new Cryptography();
        return crypt.encrypt(plainText, cryptParams);
    }
}
