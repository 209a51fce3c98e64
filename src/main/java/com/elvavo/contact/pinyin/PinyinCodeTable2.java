package com.elvavo.contact.pinyin;

/**
 * Pinyin codes of the characters U+4E00 + 7000 onwards (see PinyinLookup).
 */
final class PinyinCodeTable2 {

    static final byte[] HIGH_BITS = PinyinLookup.TABLES[1][0];
    static final byte[] LOW_BYTES = PinyinLookup.TABLES[1][1];

    private PinyinCodeTable2() {
    }
}
