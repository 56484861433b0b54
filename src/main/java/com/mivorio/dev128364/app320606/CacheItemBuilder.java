/*
 * Builder for CacheItem with package-private fields; the copy constructor seeds all four from an
 * existing item. Only path has a default, so state stays null unless it is set.
 */
package com.mivorio.dev128364.app320606;

public final class CacheItemBuilder
{
    int size;
    CacheState state;
    boolean locked;
    String path;
    
    public CacheItemBuilder() {
        super();
        this.path = "";
    }
    
    public CacheItemBuilder(final CacheItem cacheItem) {
        super();
        this.path = "";
        this.size = cacheItem.size;
        this.state = cacheItem.state;
        this.locked = cacheItem.locked;
        this.path = cacheItem.path;
    }
    
    public final CacheItem build() {
        return new CacheItem(this, (byte)0);
    }
}
