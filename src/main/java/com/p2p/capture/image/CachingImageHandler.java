package com.p2p.capture.image;

/**
 * 
 * Defines an interface used to provide a P2pImage object to be cached.
 * 
 */
public interface CachingImageHandler {
	/**
	 * Implementations receive the image object itself, including the data array it holds.
	 */
	public void cachingImage(P2pImage image);
}
