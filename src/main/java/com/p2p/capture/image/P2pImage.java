package com.p2p.capture.image;

/**
 * 
 * Defines an image that was retrieved through a P2P channel. 
 */
public class P2pImage {
	private String registrationId;
	private byte[] imgData;
	private int imgSize;
	
	/**
	 * @param registrationId The registration ID of the camera the image was retrieved from.
	 * @param data The byte array that contains a JPEG image.  
	 * @param size Number of bytes in the data array.
	 */
	public P2pImage(String registrationId, byte[] data, int size) {
		this.registrationId = registrationId;
		// The array is stored by reference, so later writes by the caller show through getImgData.
		this.imgData = data;
		this.imgSize = size;
	}

	/**
	 * @return The image data array.
	 */
	public byte[] getImgData() {
		return imgData;
	}

	/**
	 * @return The size of the image data array.
	 */
	public int getImgSize() {
		// Returned as given to the constructor; nothing checks it against the array length.
		return imgSize;
	}

	/**
	 * @return The registration ID of the camera the image was retrieved from.
	 */
	public String getRegistrationId() {
		return registrationId;
	}
}
