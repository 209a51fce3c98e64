package com.galtaza.demo2.exception;

/**
 * Indicate refresh token is not valid
 */

public class InvalidRefreshTokenException extends Exception {}
