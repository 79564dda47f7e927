/*
 * Wraps AWEmail.send of the JSON email string in a Callable, so an executor can run it and return
 * its result.
 */
package com.peltalin.thoughtoftheday.helpers;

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
