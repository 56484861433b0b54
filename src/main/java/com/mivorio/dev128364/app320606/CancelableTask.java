/*
 * Subtype of Cancelable that adds no methods; MetadataTask implements it.
 */
package com.mivorio.dev128364.app320606;

public interface CancelableTask extends Cancelable
{
}
