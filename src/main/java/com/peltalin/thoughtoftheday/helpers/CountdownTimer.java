package com.peltalin.thoughtoftheday.helpers;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {
    // ms in the future from the call to start() until finished
    private final long mMillisInFuture;
    // the interval in millis that the user receives callbacks
    private final long mCountdownInterval;
    private boolean mCancelled = false;
    public boolean mPaused = false;
    private long mStopTimeInFuture;
    // pause time
    private long mPauseTime;

    /**
     *
     * @param millisInFuture
     *            The number of millis in the future from the call to start()
     *            until the countdown is done and onFinish() is called.
     * @param countDownInterval
     *            The interval along the way to receive onTick() callbacks.
     */
    protected CountdownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public final void cancel() {
        mHandler.removeMessages(MSG);
        mCancelled = true;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished
     *            The amount of time until finished.
     */
    protected abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    protected abstract void onFinish();

    /**
     * Start the countdown.
     */
    public synchronized final void start() {
        if (mMillisInFuture <= 0) {
            onFinish();
            return;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        mCancelled = false;
        mPaused = false;
    }

    /**
     * Pause the count down
     */
    public void pause() {
        // The queued tick goes too, so a resume before it is delivered runs one chain, not two.
        mHandler.removeMessages(MSG);
        mPauseTime = mStopTimeInFuture - SystemClock.elapsedRealtime();
        mPaused = true;
    }

    /**
     * Resume the countdown
     */
    public void resume() {
        mStopTimeInFuture = mPauseTime + SystemClock.elapsedRealtime();
        mPaused = false;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
    }

    private static final int MSG = 1;

    // handles counting
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountdownTimer.this) {
                if (mPaused)
                    return;
                final long millisLeft = mStopTimeInFuture
                        - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval
                            - SystemClock.elapsedRealtime();
                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0)
                        delay += mCountdownInterval;
                    if (!mCancelled)
                        sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
