package com.peltalin.thoughtoftheday.activities.thought.listenerinterfaces;

/**
 * Reports where the typewriter text stopped and the elapsed time in whole seconds.
 */
public interface TypewriterListeners {
    void onTypewriterFinished(int finalTextIndex,long elapsedSeconds);
}
