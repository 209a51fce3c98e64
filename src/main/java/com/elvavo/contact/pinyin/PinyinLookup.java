package com.elvavo.contact.pinyin;

import com.elvavo.Log;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The spellings PinyinUtils looks up, and the code of each character U+4E00..U+9FA5 that points
 * into them. Both are built once from pinyin4j: each character gets its first reading, upper
 * case, without tone, "V" for ü. Code 0 (spelling "") marks a character without a reading.
 *
 * A code has 9 bits: the low 8 are in a byte table, the 9th is one bit per character in a bit
 * table (bit offset % 8 of byte offset / 8); PinyinCodeTable1..3 hold the tables for 7000
 * characters each.
 */
final class PinyinLookup {
    private static final String TAG = "PinyinLookup";

    static final int FIRST_CHAR = 0x4E00;
    static final int LAST_CHAR = 0x9FA5;
    static final int TABLE_SIZE = 7000;

    static final int[] BIT_MASKS = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80};

    static final String[] PINYIN;

    /**
     * One pair of tables per 7000 characters: [table][0] the 9th bits, [table][1] the low bytes.
     */
    static final byte[][][] TABLES;

    static {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        List<String> spellings = new ArrayList<>();
        spellings.add("");
        Map<String, Integer> codes = new HashMap<>();

        int count = LAST_CHAR - FIRST_CHAR + 1;
        int tableCount = (count + TABLE_SIZE - 1) / TABLE_SIZE;
        TABLES = new byte[tableCount][][];
        for (int t = 0; t < tableCount; t++) {
            int size = Math.min(TABLE_SIZE, count - t * TABLE_SIZE);
            TABLES[t] = new byte[][]{new byte[(size + 7) / 8], new byte[size]};
        }

        for (int offset = 0; offset < count; offset++) {
            int code = 0;
            String spelling = firstReading((char) (FIRST_CHAR + offset), format);
            if (spelling != null) {
                Integer known = codes.get(spelling);
                if (known == null) {
                    known = spellings.size();
                    spellings.add(spelling);
                    codes.put(spelling, known);
                }
                code = known;
            }
            byte[][] table = TABLES[offset / TABLE_SIZE];
            int index = offset % TABLE_SIZE;
            table[1][index] = (byte) (code & 0xff);
            if ((code & 0x100) != 0) {
                table[0][index / 8] |= (byte) BIT_MASKS[index % 8];
            }
        }
        if (spellings.size() > 0x200) {
            Log.e(TAG, "More spellings than 9-bit codes: " + spellings.size());
        }
        PINYIN = spellings.toArray(new String[0]);
    }

    private PinyinLookup() {
    }

    private static String firstReading(char ch, HanyuPinyinOutputFormat format) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(ch, format);
            return readings == null || readings.length == 0 ? null : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            Log.e(TAG, "Bad pinyin output format", e);
            return null;
        }
    }
}
