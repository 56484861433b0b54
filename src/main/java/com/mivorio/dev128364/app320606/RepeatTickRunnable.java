/*
 * One tick of RepeatingTask. It runs the task, then reposts the owner's tick through the owner's
 * handler after interval milliseconds, so ticks continue while task is non-null.
 */
package com.mivorio.dev128364.app320606;

final class RepeatTickRunnable implements Runnable
{
    final RepeatingTask owner;
    
    RepeatTickRunnable(final RepeatingTask owner) {
        super();
        this.owner = owner;
    }
    
    public final void run() {
        if (this.owner.task != null) {
            this.owner.task.run();
            this.owner.handler.postDelayed(this.owner.tick, this.owner.interval);
        }
    }
}
