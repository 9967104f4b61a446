/* Stand-in for the absent framework: the key of a stored image. */
package com.lorvemex.core.image;

public interface IImageKey extends java.io.Serializable
{
	String getImageId();
}
