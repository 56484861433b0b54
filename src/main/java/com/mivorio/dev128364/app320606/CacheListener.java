package com.mivorio.dev128364.app320606;

/**
 * Callback for a change of cache state, given for the entry identified by the string key.
 */
public interface CacheListener
{
    void onStateChanged(String s, CacheState state);
}
