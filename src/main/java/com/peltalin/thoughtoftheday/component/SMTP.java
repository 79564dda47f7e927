/*
 * Holds mail connection settings as Strings: recipient, user, pass, useAuth, server and port. At
 * construction, each value except a supplied recipient is produced by decrypting a fixed hex
 * string with parameters that Cryptography.getCryptoParams derives from AppSettings' default crypt
 * values. After that, the getters return the stored text, and only recipient can be changed.
 */
package com.peltalin.thoughtoftheday.component;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.helpers.Cryptography;

public class SMTP {

    private String user;
    private String pass;
    private String useAuth;
    private String server;
    private String port;
    private String recipient;

    /**
     * recipient must be assigned before setEmailProperties runs. That method keeps a non-null
     * recipient and decrypts the default one only when recipient is null.
     */
    public SMTP(String recipient) {
        this.recipient = recipient;
        setEmailProperties();
    }

    /**
     * recipient is still null here, so setEmailProperties fills it with the decrypted default.
     */
    public SMTP() {
        setEmailProperties();
    }

    private void setEmailProperties() {
        AppSettings appSettings = AppSettings.getInstance();
        String[] defValues = appSettings.getDefCryptValues();
        // One crypto pair is built here and reused for all six decrypt calls below.
        String[] cryptoPair = Cryptography.getCryptoParams(defValues);
        Cryptography crypto = new Cryptography();
        this.recipient = this.recipient == null ? crypto.decrypt("bb101aa9052d3ee5fa07b95b5238045fe88459d35fdeea4b6985e1738299debb",cryptoPair) : this.recipient;
        this.user = crypto.decrypt("e2572d0b80a7fb0875787fecdeb723c0ebd6785c0ae20602ab3df43707240b6e", cryptoPair);
        this.pass = crypto.decrypt("685a4008f748f8182960dafc3e4940ac", cryptoPair);
        this.useAuth = crypto.decrypt("af0b140a33bc1e5f8c43f3f1ce9a3f06", cryptoPair);
        this.server = crypto.decrypt("44dad71e5be6d9fa9ce1434a41e5f09c", cryptoPair);
        this.port = crypto.decrypt("73582f2d1f69a28af70067da7284eabd", cryptoPair);
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getUser() {
        return user;
    }

    public String getPass() {
        return pass;
    }

    public String getUseAuth() {
        return useAuth;
    }

    public String getServer() {
        return server;
    }

    public String getPort() {
        return port;
    }
}
