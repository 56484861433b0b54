/*
 * Pairs an icon index with the DrawableTarget to notify and the owning IconLoader.
 */
package com.mivorio.dev128364.app320606;

final class IconRequest {
    public int index;
    public DrawableTarget target;

    final IconLoader owner;

	private IconRequest(IconLoader loader) {
        this.owner = loader;
    }

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	IconRequest(IconLoader loader, byte unused) {
		this(loader);
	}
}
