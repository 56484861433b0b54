/*
 * Creates one Sentinel when the class initializes and shares it as instance.
 */
package com.mivorio.dev128364.app320606;

final class SentinelHolder {

	public static final Sentinel instance = new Sentinel((byte) 0);
}
