/*
 * Creates one Token when the class initializes and shares it as instance.
 */
package com.mivorio.dev128364.app320606;

final class TokenHolder {

	public static final Token instance = new Token((byte) 0);
}
