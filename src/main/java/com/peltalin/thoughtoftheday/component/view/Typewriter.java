/*
 * Types a text into a TextView one more character per tick: animateText resets the state and posts
 * a Runnable on a Handler, which shows a longer prefix, queues a screenshot of the static
 * view2Capture and reposts itself every _mDelay ms until the whole text is shown. The caller must
 * set the static listener, _startTime and view2Capture first, since the Runnable and the finish
 * step read them. The finish step reports the final index and the elapsed whole seconds to the
 * listener.
 */
package com.peltalin.thoughtoftheday.component.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.peltalin.thoughtoftheday.activities.thought.listenerinterfaces.TypewriterListeners;
import com.peltalin.thoughtoftheday.helpers.TaskRunner;

import java.lang.ref.WeakReference;

public class Typewriter extends AppCompatTextView {

    private CharSequence _mText;
    private int _typewriterIndex;
    private long _mDelay = 500;
    public static WeakReference<View> view2Capture;
    public static TypewriterListeners listener;
    public static long _startTime;

    public Typewriter(Context context) {
        super(context);
    }

    public Typewriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final Handler _mHandler = new Handler();
    private final Runnable _characterAdder = new Runnable() {
        @Override
        public void run() {
            setText(_mText.subSequence(0, _typewriterIndex++));
            if(view2Capture.get()!=null) {
                new TaskRunner().executeAsync(new ScreenshotSaver(view2Capture.get()), (bitmap) -> {
                });
            }
            // The index runs from 0 to length inclusive, so "abc" shows "", "a", "ab", "abc" over
            // four ticks, and the finish step then reports 4.
            if(_typewriterIndex<=_mText.length()) {
                fixScroll();
                _mHandler.postDelayed(_characterAdder, _mDelay);
            } else typewriterFinished();
        }
    };


    private void fixScroll(){
        if(canScrollVertically(1)) {
            scrollBy(0, 10);
        }
    }

    private void typewriterFinished() {
        long totalTime = (System.currentTimeMillis() - _startTime);
        // Integer division truncates, so 2999 ms reports 2 seconds.
        totalTime = totalTime / 1000;
        listener.onTypewriterFinished(_typewriterIndex,totalTime);
    }
    public void animateText(CharSequence text) {
        _mText = text;
        _typewriterIndex = 0;
        setText("");
        // Drops any pending tick, so a second call restarts the text instead of running two loops.
        _mHandler.removeCallbacks(_characterAdder);
        _mHandler.postDelayed(_characterAdder, _mDelay);
    }

    public void stop() {
        _mHandler.removeCallbacks(_characterAdder);
    }

    public void setCharacterDelay(long mDelay) {
        _mDelay = mDelay;
    }
}
