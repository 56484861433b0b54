/*
 * Cancellation contract whose signature matches AsyncTask.cancel, so an AsyncTask subclass
 * satisfies it without extra code.
 */
package com.mivorio.dev128364.app320606;

public interface Cancelable
{
    boolean cancel(boolean mayInterruptIfRunning);
}
