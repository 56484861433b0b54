package com.mivorio.dev128364.app320606;

/**
 * Per-key store of cache records. Every method takes the item key first, and values are written
 * one at a time or as a whole item.
 */
public interface CacheStore
{
    CacheItem getItem(String p0);
    
    String getDirectory();
    
    void addListener(CacheListener p0);
    
    boolean isPlayable(String p0);
    
    int getSize(String p0);
    
    boolean isCached(String p0);
    
    String getFileName(String p0);
    
    String getUrl(String p0);
    
    CacheState getState(String p0);
    
    void putString(String p0, String p1);
    
    void putBoolean(String p0, boolean p1);
    
    void putInt(String p0, int p1);
    
    void putItem(String p0, int p1, CacheState p2);
    
    void setState(String p0, CacheState p1);
    
    String getPath(String p0);
}
