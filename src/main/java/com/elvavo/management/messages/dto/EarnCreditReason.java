package com.elvavo.management.messages.dto;

/**
 * Why the credit service granted credit.
 */
public enum EarnCreditReason {
    INVITE, SIGNUP
}
