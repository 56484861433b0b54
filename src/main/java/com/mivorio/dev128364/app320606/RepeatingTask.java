/*
 * Holds a task, a 500 ms interval and a handler that RepeatTickRunnable uses to repeat the task.
 * tick exists only for a non-null task. The handler binds to the constructing thread's looper.
 */
package com.mivorio.dev128364.app320606;

import android.os.Handler;

public final class RepeatingTask
{
    Runnable task;
    int interval;
    Handler handler;
    boolean running;
    Runnable tick;
    
    public RepeatingTask(final Runnable task) {
        super();
        this.interval = 500;
        if (task != null) {
            this.task = task;
            this.tick = new RepeatTickRunnable(this);
        }
        this.handler = new Handler();
    }
}
