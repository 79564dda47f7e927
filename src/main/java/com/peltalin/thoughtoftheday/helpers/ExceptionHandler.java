/*
 * Builds a plain-text error report with device details and sends it as an email in the background.
 * Callers use either the public logException with an exception or the package-level logMessage
 * with a text message. Either way, the report is formatted and then passed to the private string
 * overload of logException. That overload encodes the message, resolves the recipient by
 * decrypting a stored value, builds the email JSON and runs EmailSender through TaskRunner. Every
 * step catches its own exceptions, so reporting an error never throws back to the caller.
 */
package com.peltalin.thoughtoftheday.helpers;

import android.os.Build;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.component.SMTP;

public class ExceptionHandler {

    /**
     * Package-private, so only other helpers in this package can log a bare message.
     */
    static void logMessage(String errMessage) {

        try {

            // Both the error-log setting and connectivity must be true. Otherwise nothing is
            // formatted or sent.
            if (AppSettings.getInstance().doErrorLog && AWHttp.isOnline()) {
                String exceptionDetails = formatMessage(errMessage);
                logException(exceptionDetails);
            }

        } catch (Exception ignored) {}
    }

    public static void logException(Exception e) {

        try {

            if (AppSettings.getInstance().doErrorLog && AWHttp.isOnline()) {
                String exceptionDetails = formatException(e);
                logException(exceptionDetails);
            }

        } catch (Exception ignored) {}
    }

    /**
     * Each line is appended inside the try block, so if anything throws partway, the part built so
     * far is still returned.
     */
    private static String formatException(Exception e) {

        String exceptionDetails = "";

        try {

            exceptionDetails += "ERROR THROWN INTO TEST ME!\n\n";

            exceptionDetails += "Android version: " + Build.VERSION.RELEASE + "\n\n";
            exceptionDetails += "Android SDK: " + Build.VERSION.SDK_INT + "\n\n";
            exceptionDetails += "Device: " + Build.DEVICE + "\n\n";
            exceptionDetails += "Brand: " + Build.BRAND + "\n\n";
            exceptionDetails += "Manufacturer: " + Build.MANUFACTURER + "\n\n";
            exceptionDetails += "Model: " + Build.MODEL + "\n\n";

            // If the exception has no message, getMessage returns null and the report shows the
            // text "null".
            exceptionDetails += "Error Message: " + e.getMessage() + "\n\n";
            exceptionDetails += "Stack Trace: \n\n" + getStackTrace(e) + "\n\n";

        } catch (Exception ignored) {}

        return exceptionDetails;
    }

    /**
     * Unlike formatException, this adds a timestamp and has no stack trace, because only a text
     * message is available.
     */
    private static String formatMessage(String errMessage) {

        String exceptionDetails = "";

        try {

            exceptionDetails += "ERROR THROWN INTO TEST ME!\n\n";

            exceptionDetails += "Time: " + AWDate.getCurrentTimeUsingDate();

            exceptionDetails += "Android version: " + Build.VERSION.RELEASE + "\n\n";
            exceptionDetails += "Android SDK: " + Build.VERSION.SDK_INT + "\n\n";
            exceptionDetails += "Device: " + Build.DEVICE + "\n\n";
            exceptionDetails += "Brand: " + Build.BRAND + "\n\n";
            exceptionDetails += "Manufacturer: " + Build.MANUFACTURER + "\n\n";
            exceptionDetails += "Model: " + Build.MODEL + "\n\n";

            exceptionDetails += "Error Message: " + errMessage;

        } catch (Exception ignored) {}

        return exceptionDetails;
    }

    /**
     * Writes one block per stack frame, numbered from 0. For example, the frame at index 2 starts
     * with "StackTrace[2]:" and is followed by its file, class, method and line. A frame with no
     * line information reports a negative line number.
     */
    private static String getStackTrace(Exception e) {

        StringBuilder s = new StringBuilder();

        try {

            StackTraceElement[] currentStack = e.getStackTrace();
            int i = 0;

            for (StackTraceElement el : currentStack) {

                s.append("StackTrace[");
                s.append(i);
                s.append("]: ");
                s.append(el.toString());
                s.append("\n");
                s.append("Filename: ");
                s.append(el.getFileName());
                s.append("\n");
                s.append("Class: ");
                s.append(el.getClassName());
                s.append("\n");
                s.append("Method Name: ");
                s.append(el.getMethodName());
                s.append("\n");
                s.append("Line Number: ");
                s.append(el.getLineNumber());
                s.append("\n\n");

                i++;
            }

        } catch (Exception ignored) {}

        return s.toString();
    }

    /**
     * This overload takes the formatted text. Java picks it over the public one because the
     * argument is a String, not an Exception.
     */
    private static void logException(String exceptionMessage) {

        try {

            AppSettings cachedAppSettings = AppSettings.getInstance();

            Cryptography crypto = new Cryptography();
            exceptionMessage = AWJson.encode_Email(exceptionMessage);

            SMTP newSMTP = new SMTP();
            // The recipient is stored in enciphered form and is decrypted with parameters derived
            // from the app settings' default crypt values.
            String[] cryptoParams = Cryptography.getCryptoParams(cachedAppSettings.getDefCryptValues());
            String recipient = crypto.decrypt("errorlog@mail.example", cryptoParams);
            newSMTP.setRecipient(recipient);

            String jsonData = AWJson.createJSON_Email("Error Thrown in Test Me!", exceptionMessage, newSMTP, false, "", "");

            // Fire and forget: the callback is empty, so a failed send is never noticed here.
            new TaskRunner().executeAsync(new EmailSender(jsonData), result -> {});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
