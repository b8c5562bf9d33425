package com.tutk.P2PCam264;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool with the given core and maximum sizes; idle threads end after keepAliveMillis.
 */
public class ThreadPoolProxy {

    private final ThreadPoolExecutor mExecutor;

    public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveMillis) {
        mExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveMillis,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public void submit(Runnable task) {
        mExecutor.submit(task);
    }
}
