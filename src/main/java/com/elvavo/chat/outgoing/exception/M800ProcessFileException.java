package com.elvavo.chat.outgoing.exception;

/**
 * This exception may be thrown when trying to process a file.
 */
public class M800ProcessFileException extends Exception {

	/**
	 * Extends Exception, so it is checked and callers must catch or declare it. Keeping this
	 * serialVersionUID fixed keeps serialized instances readable.
	 */
	private static final long serialVersionUID = 299110909642826082L;

	/**
	 * Constructs an {@code M800ProcessFileException} with no detail message.
     */
	public M800ProcessFileException() { }

	/**
	 * Constructs an {@code M800ProcessFileException} with the
	 * specified detail message.
     *
     * @param message the detail message
     */
    public M800ProcessFileException(String message) {
        super(message);
    }

	/**
     * Creates a new {@code M800ProcessFileException} with the specified detail message and
     * cause.  <p>Note that the detail message associated with {@code cause} is
     * <i>not</i> automatically incorporated into
     * this exception's detail message.
     *
     * @param  message
     *         The detail message (which is saved for later retrieval
     *         by the {@link #getMessage()} method)
     *
     * @param  cause
     *         The cause (which is saved for later retrieval by the
     *         {@link #getCause()} method).  (A <tt>null</tt> value is
     *         permitted, and indicates that the cause is nonexistent or
     *         unknown.)
     *
     */
    public M800ProcessFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
