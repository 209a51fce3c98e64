package com.elvavo.contact.pinyin;

/**
 * Pinyin codes of the characters U+4E00 + 0 onwards (see PinyinLookup).
 */
final class PinyinCodeTable1 {

    static final byte[] HIGH_BITS = PinyinLookup.TABLES[0][0];
    static final byte[] LOW_BYTES = PinyinLookup.TABLES[0][1];

    private PinyinCodeTable1() {
    }
}
