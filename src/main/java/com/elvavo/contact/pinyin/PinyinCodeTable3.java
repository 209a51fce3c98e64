package com.elvavo.contact.pinyin;

/**
 * Pinyin codes of the characters U+4E00 + 14000 onwards (see PinyinLookup).
 */
final class PinyinCodeTable3 {

    static final byte[] HIGH_BITS = PinyinLookup.TABLES[2][0];
    static final byte[] LOW_BYTES = PinyinLookup.TABLES[2][1];

    private PinyinCodeTable3() {
    }
}
