/*
 * Checks that PinyinUtils spells each Chinese character as upper-case pinyin with no separator
 * while passing other characters, such as Latin letters and spaces, through unchanged. It also
 * checks which characters isChineseChar accepts.
 */
package com.elvavo.contact.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinyinUtilsTest {

    @Test
    public void spellsChineseCharactersAndKeepsOthers() {
        assertEquals("ZHANGSAN", PinyinUtils.toPinyin("张三"));
        assertEquals("Bob LI", PinyinUtils.toPinyin("Bob 李"));
        // The ideographic zero is spelled too, as LING.
        assertEquals("LING", PinyinUtils.toPinyin("〇"));
    }

    @Test
    public void tellsChineseCharactersApart() {
        assertTrue(PinyinUtils.isChineseChar('中'));
        // U+9FA5 is the top of the original CJK Unified Ideographs block and is still accepted.
        assertTrue(PinyinUtils.isChineseChar('\u9FA5'));
        assertFalse(PinyinUtils.isChineseChar('a'));
    }
}
