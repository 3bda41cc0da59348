package com.qualelin.ma.model.app.tool.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ThreadManagerTest {
    @Test
    public void containsWhileQueuedOrRunningAndCancelDropsQueued() throws Exception {
        ThreadManager.ThreadPoolProxy pool = ThreadManager.getSinglePool();
        final CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1);
        final boolean[] secondRan = {false};
        Runnable first = new Runnable() {
            public void run() {
                started.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        };
        Runnable second = new Runnable() {
            public void run() {
                secondRan[0] = true;
            }
        };
        pool.execute(first);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        pool.execute(second);
        assertTrue(pool.contains(first));
        assertTrue(pool.contains(second));
        pool.cancel(second);
        assertFalse(pool.contains(second));
        release.countDown();
        for (int i = 0; i < 100 && pool.contains(first); i++) Thread.sleep(10);
        assertFalse(pool.contains(first));
        assertFalse(secondRan[0]);
    }
}
