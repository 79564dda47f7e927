/*
 * Builds and reads the JSON for contact email requests. createJSON_Email puts each value verbatim
 * between quotes, so a value with quotes, backslashes or newlines needs encode_Email first to keep
 * the text valid JSON. encode_Email swaps those characters for #...# markers, and decode_Email
 * turns the markers back, with newlines becoming <br>. str2JSON and getFromJSON parse incoming
 * text and fall back to null or "" instead of throwing.
 */
package com.peltalin.thoughtoftheday.helpers;

import com.peltalin.thoughtoftheday.component.SMTP;

import org.json.JSONException;
import org.json.JSONObject;

public class AWJson {

    /**
     * Every value is written as a JSON string, including the boolean centerMessage and the SMTP
     * port, and action is always SEND_EMAIL.
     */
    public static String createJSON_Email(String contactSubject, String contactMessage,
                                          SMTP smtp, boolean centerMessage, String contactName, String contactEmail) {
        return "{" +
                "\"subject\" : \"" + contactSubject + "\"," +
                " \"message\" : \"" + contactMessage + "\"," +
                " \"send_to\" : \"" + smtp.getRecipient() + "\"," +
                " \"smtp_server\" : \"" + smtp.getServer() + "\"," +
                " \"smtp_user\" : \"" + smtp.getUser() + "\"," +
                " \"smtp_pass\" : \"" + smtp.getPass() + "\"," +
                " \"smtp_useauth\" : \"" + smtp.getUseAuth() + "\"," +
                " \"smtp_port\" : \"" + smtp.getPort() + "\"," +
                " \"contact_name\" : \"" + contactName + "\"," +
                " \"contact_email\" : \"" + contactEmail + "\"," +
                " \"center_text\" : \"" + centerMessage + "\"," +
                " \"action\" : \"SEND_EMAIL\"}";
    }

    /**
     * The markers contain neither quotes nor backslashes, so the order of the replacements doesn't
     * change the result. For example, a"b\c becomes a#quotes#b#backslash#c.
     */
    public static String encode_Email (String text) {
        text = text.replace("\n",
                "#newline#");
        text = text.replace("\"",
                "#quotes#");
        text = text.replace("\\",
                "#backslash#");
        return text;
    }

    /**
     * Not an exact inverse of encode_Email: "hi#newline#there" becomes "hi<br>there". Text that
     * already held a literal #quotes# also comes back as a quote.
     */
    public static String decode_Email (String text) {
        text = text.replace("#newline#",
                "<br>");
        text = text.replace("#quotes#",
                "\"");
        text = text.replace("#backslash#",
                "\\");
        return text;
    }

    /**
     * Catches Throwable, so any parse failure yields null instead of an exception.
     */
    public static JSONObject str2JSON (String  str) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(str);
        } catch (Throwable t) {
            t.printStackTrace();
            jsonObj = null;
        }
        return jsonObj;
    }

    /**
     * Returns "" when the key is absent. getString turns non-string values into text, so a number
     * 5 gives "5".
     */
    public static String getFromJSON(JSONObject jsonObject, String key) {
        String res = "";
        try {
            if (jsonObject.has(key)) {
                res = jsonObject.getString(key);
            }
        } catch (JSONException e) {ExceptionHandler.logException(e); }
        return res;
    }
}
