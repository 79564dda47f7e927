/*
 * Wraps one JSON email as a Callable so a background runner can send it; call returns
 * AWEmail.send's result string.
 */
package com.peltalin.thoughtoftheday.activities.about.contact;

import com.peltalin.thoughtoftheday.helpers.mail.AWEmail;

import java.util.concurrent.Callable;

class EmailSender implements Callable<String> {
    private final String _jsonEmail;

    EmailSender(String jsonEmail) {
        _jsonEmail = jsonEmail;
    }

    @Override
    public String call() {
        return AWEmail.send(_jsonEmail);
    }
}
