/*
 * Mutable builder for AudioItem. Its fields are package-private and set directly, and build hands
 * the builder to AudioItem's constructor. The copy constructor seeds every field from an existing
 * item, so callers can change one field, such as name, and rebuild.
 */
package com.mivorio.dev128364.app320606;

public final class AudioItemBuilder
{
    String name;
    String url;
    String artist;
    SourceType sourceType;
    String album;
    String genre;
    String artwork;
    int duration;
    /**
     * These two get their default from field initializers, which run before either constructor
     * body.
     */
    String description = "";
    String date = "";
    
    public AudioItemBuilder() {
        super();
        this.name = "";
        this.url = "";
        this.artist = "";
        this.sourceType = SourceType.URI;
        this.album = "";
        this.genre = "";
        this.artwork = "";
        this.duration = 0;
    }
    
    /**
     * audioItem must not be null, since its fields are read directly. The defaults set first are
     * all overwritten by the copied values.
     */
    public AudioItemBuilder(final AudioItem audioItem) {
        super();
        this.name = "";
        this.url = "";
        this.artist = "";
        this.sourceType = SourceType.URI;
        this.album = "";
        this.genre = "";
        this.artwork = "";
        this.duration = 0;
        this.name = audioItem.name;
        this.url = audioItem.url;
        this.artist = audioItem.artist;
        this.sourceType = audioItem.sourceType;
        this.album = audioItem.album;
        this.genre = audioItem.genre;
        this.artwork = audioItem.artwork;
        this.duration = audioItem.duration;
        this.description = audioItem.description;
        this.date = audioItem.date;
    }
    
    public final AudioItem build() {
        return new AudioItem(this, (byte)0);
    }
}
