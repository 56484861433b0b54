/*
 * Carries no state; the byte constructor only forwards to the private one.
 */
package com.mivorio.dev128364.app320606;

public final class Token {

	private Token() {
		super();
	}

	Token(byte unused) {
		this();
	}
}
