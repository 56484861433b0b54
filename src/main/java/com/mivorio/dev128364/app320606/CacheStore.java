/*
 * Per-URL cache bookkeeping. Each method takes the entry's URL as its key and reads or writes that
 * entry's item, file name, path, size, state, or its playable and cached flags. Listeners can be
 * registered for state changes.
 */
package com.mivorio.dev128364.app320606;

public interface CacheStore
{
    CacheItem getItem(String url);
    
    String getDirectory();
    
    void addListener(CacheListener listener);
    
    boolean isPlayable(String url);
    
    int getSize(String url);
    
    boolean isCached(String url);
    
    String getFileName(String url);
    
    String getUrl(String url);
    
    CacheState getState(String url);
    
    void putString(String url, String filePath);
    
    void putBoolean(String url, boolean finished);
    
    void putInt(String url, int size);
    
    void putItem(String url, int size, CacheState state);
    
    void setState(String url, CacheState state);
    
    String getPath(String url);
}
