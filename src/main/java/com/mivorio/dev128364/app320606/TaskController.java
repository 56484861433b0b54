/*
 * Minimal contract for something that can be started and then asked whether it is still active.
 */
package com.mivorio.dev128364.app320606;

public interface TaskController
{
    void start();
    
    boolean isActive();
}
