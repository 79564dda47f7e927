/*
 * Checks that TaskRunner runs background tasks one at a time, in the order they are submitted and
 * off the main looper, and hands each result back on the main looper. The fields below are shared
 * by every task and callback that submit builds. Each task flags overlap or main-thread running in
 * broken, and each callback flags delivery off the main looper. The test waits for four callbacks,
 * then compares both lists with the submission order.
 */
package com.peltalin.thoughtoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import com.peltalin.thoughtoftheday.helpers.TaskRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** TaskRunner's order and thread, which the typewriter frames, the savers and the callbacks' view work rest on. */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    /**
     * Numbers in the order the tasks finished their work, written from worker threads, hence the
     * thread-safe list.
     */
    private final List<Integer> ran = new CopyOnWriteArrayList<>();
    /**
     * Numbers in the order the callbacks received them, on the main looper.
     */
    private final List<Integer> delivered = new CopyOnWriteArrayList<>();
    /**
     * Count of tasks inside their body right now; more than one means two tasks overlapped.
     */
    private final AtomicInteger running = new AtomicInteger();
    private final AtomicBoolean broken = new AtomicBoolean();

    // Task runner (J15, J20: frames in order; callbacks do view work)
    @Test
    public void tasksRunOneAtATimeInOrderAndReportOnTheMainThread() throws Exception {
        TaskRunner runner = new TaskRunner();
        submit(runner, 0);
        submit(runner, 1);
        // A second runner, built on a non-main thread, is still expected to deliver on the main
        // looper and to slot its task between 1 and 3.
        Thread background = new Thread(() -> submit(new TaskRunner(), 2));
        background.start();
        // Joining first ensures task 2 is submitted before task 3.
        background.join();
        submit(runner, 3);

        Host.runUntil("four callbacks", () -> delivered.size() == 4);
        assertEquals(Arrays.asList(0, 1, 2, 3), ran);
        assertEquals(Arrays.asList(0, 1, 2, 3), delivered);
        assertFalse(broken.get());
    }

    private void submit(TaskRunner runner, int n) {
        runner.executeAsync(() -> {
            if (running.incrementAndGet() > 1 || Looper.myLooper() == Looper.getMainLooper()) {
                broken.set(true);
            }
            // Keeps each task busy long enough that a second task started in parallel would see
            // running above 1.
            Thread.sleep(30);
            ran.add(n);
            running.decrementAndGet();
            return n;
        }, result -> {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                broken.set(true);
            }
            delivered.add(result);
        });
    }
}
