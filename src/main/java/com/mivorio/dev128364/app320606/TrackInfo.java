package com.mivorio.dev128364.app320606;

import java.util.ArrayList;
import java.util.List;

/**
 * Track details start as empty strings and an empty tag list, so no field is null until
 * reassigned.
 */
final class TrackInfo
{
    final TrackInfoOwner owner;
    String title;
    String artist;
    String album;
    String artwork;
    List<String> tags;
    
    private TrackInfo(final TrackInfoOwner owner) {
        this.owner = owner;
        this.title = "";
        this.artist = "";
        this.album = "";
        this.artwork = "";
        this.tags = new ArrayList<String>();
    }
    
    TrackInfo(final TrackInfoOwner owner, final byte unused) {
        this(owner);
    }
}
