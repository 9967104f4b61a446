/* Stand-in for the absent framework: how a cache guards the objects it hands out. */
package com.lorvemex.objectCache;

public enum CacheMode
{
	FULLY_SAFE,
	UNSAFE
}
