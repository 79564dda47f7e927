package com.peltalin.thoughtoftheday.helpers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs a task off the main thread and hands its result to the callback on the main thread. Every
 * runner shares one worker thread, so tasks run one at a time in the order given (the typewriter
 * frames are numbered as they are saved). It can be created on any thread.
 */
public class TaskRunner {

    private static final Executor executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback<R> {
        void onComplete(R result);
    }

    public <R> void executeAsync(Callable<R> callable, Callback<R> callback) {
        executor.execute(() -> {
            try {
                final R result = callable.call();
                handler.post(() -> callback.onComplete(result));
            } catch (Exception e) {
                // No callback expects a missing result, so a failed task only gets logged.
                ExceptionHandler.logException(e);
            }
        });
    }
}
