package com.m800.sdk.user.impl;

/**
 * Keys of the bundle that describes a parsed phone number.
 */
enum PhoneNumberValue {
    NationalNumber,
    NationCode,
    RegionCode
}
