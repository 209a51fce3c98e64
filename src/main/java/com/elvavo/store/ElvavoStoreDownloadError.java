package com.elvavo.store;

import com.elvavo.filetransfer.FileDownload;

/**
 * Each constant's code is a negative number set just below the count of FileDownload.DownloadError
 * values, so this enum's code range starts after that count.
 */
public enum ElvavoStoreDownloadError {
	/**
	 * Not Purchase Yet
	 */
	NotPurchasedYet,
	/**
	 * Can Not Purchased
	 */
	CannotPurchased,
	/**
	 * Can'T Get Download Token
	 */
	CannotGetDownloadToken,
	/**
	 * Is Not A Valid Download Content
	 */
	InvalidDownloadContent,
	/**
	 * Already Download the content
	 */
	DownloadAlready;
	
	private final int mErrorCode;

	private ElvavoStoreDownloadError(){
		// With N download errors, NotPurchasedYet gets -(N+1) and DownloadAlready gets -(N+5).
		// Adding a DownloadError value shifts every code here.
		this.mErrorCode = -(this.ordinal() + (FileDownload.DownloadError.values().length + 1));
	}

	/**
	 * Given an error code, returns the corresponding ElvavoStoreDownloadError
	 * error upon reverse lookup using the ordinal of the enum.
	 *
	 * @param code An error code
	 * @return ElvavoStoreDownloadError, or DownloadError
	 */
	public static Enum<?> fromCode(int code){
		ElvavoStoreDownloadError[] names = values();
		// This inverts the constructor formula. Any code outside this enum's range is passed to
		// DownloadError.fromCode.
		int ordinal = -(code + (FileDownload.DownloadError.values().length + 1));
		if (ordinal >= 0 && ordinal < names.length) {
			return names[ordinal];
		}

		return FileDownload.DownloadError.fromCode(code);
	}
	
	/**
	 * Gets the error code related to this ElvavoStoreDownloadError
	 * 
	 * @return error code
	 */
	public int getCode(){
		return mErrorCode;
	}
}
