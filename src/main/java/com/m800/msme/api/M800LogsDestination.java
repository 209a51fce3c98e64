package com.m800.msme.api;

/**
 * Where the engine writes its logs.
 */
public enum M800LogsDestination {
    LOGS_DISABLE,
    LOGS_STDOUT,
    LOGS_FILE,
    LOGS_STDOUT_AND_FILE
}
