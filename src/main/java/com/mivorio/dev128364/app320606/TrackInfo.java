/*
 * Holder for now-playing fields tied to its AudioService. At construction all strings are empty
 * and tags is an empty list, never null.
 */
package com.mivorio.dev128364.app320606;

import java.util.ArrayList;
import java.util.List;

final class TrackInfo
{
    final AudioService owner;
    String title;
    String artist;
    String album;
    String artwork;
    List<String> tags;
    
    private TrackInfo(final AudioService owner) {
        this.owner = owner;
        this.title = "";
        this.artist = "";
        this.album = "";
        this.artwork = "";
        this.tags = new ArrayList<String>();
    }
    
    TrackInfo(final AudioService owner, final byte unused) {
        this(owner);
    }
}
