package com.peltalin.thoughtoftheday.activities.thought.listenerinterfaces;

/**
 * Reports where the typewriter text stopped and the time in milliseconds.
 */
public interface TypewriterListeners {
    void onTypewriterFinished(int finalTextIndex,long currTimeMs);
}
