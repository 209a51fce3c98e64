package com.elvavo.contact.pinyin;

/**
 * 拼音工具类，实现了将汉字转换为拼音，更容以字母排序或搜索
 */
public final class PinyinUtils {

	/**
	 * 将汉字转换为全拼
	 * 
	 * @param src 要转换的字符串
	 * @return 转换后的拼音字符串
	 */
	public static String toPinyin(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < src.length(); i++) {
			char ch = src.charAt(i);
			if (isChineseChar(ch)) {
				// U+3007 lies below the U+4E00 table range, so it gets a fixed spelling instead of
				// a table lookup.
				if (ch == '〇') {
					sb.append("LING");
				} else {
					sb.append(PinyinLookup.PINYIN[getCharCode(ch)]);
				}
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * 从指定字符的编号表(CodeTable)中读取该字符的拼音编号
	 *
	 * @param codeTable 编号的第9位比特表，每个字符占一位
	 * @param indexTable 编号的低8位表，每个字符占一个字节
	 * @param offset 指定字符的编号偏移
	 *
	 * @return 返回指定字符的编号
	 */
	private static short readPinyinCode(byte[] codeTable, byte[] indexTable, int offset) {
		// Each code is 9 bits: the low 8 come from indexTable and the top bit from codeTable, one
		// bit per character. Character n therefore uses byte n/8 of codeTable.
		short index = (short) (codeTable[offset / 8]
				& PinyinLookup.BIT_MASKS[offset % 8]);
		// Masking undoes sign extension, so byte -1 reads as 255.
		short code = (short) (indexTable[offset] & 0xff);
		if (index != 0) { // 数据用9位表示
			code |= 0x100;
		}
		return code;
	}

	/**
	 * 获得指定字符的编号
	 *
	 * @param c 汉字
	 * @return 汉字对应的拼音编号
	 */
	private static int getCharCode(char c) {
		// Each table covers 7000 characters. For example, U+9FA5 has offset 20901 and reads entry
		// 6901 of the third table.
		int offset = c - 0x4E00;

		if (0 <= offset && offset < 7000) {
			return readPinyinCode(PinyinCodeTable1.HIGH_BITS, PinyinCodeTable1.LOW_BYTES, offset);
		}

		if (7000 <= offset && offset < 14000) {
			offset -= 7000;
			return readPinyinCode(PinyinCodeTable2.HIGH_BITS, PinyinCodeTable2.LOW_BYTES, offset);
		}

		offset -= 14000;
		return readPinyinCode(PinyinCodeTable3.HIGH_BITS, PinyinCodeTable3.LOW_BYTES, offset);
	}

	/**
	 * 判断给定字符是否为汉字
	 *
	 * @param ch 给定的字符
	 * @return 如果字符是汉字，则返回true；否则返回false
	 */
	public static boolean isChineseChar(char ch) {
		// The range check runs first, so getCharCode never sees a character outside
		// U+4E00..U+9FA5. A code of 0 counts as not Chinese.
		return ('\u4E00' <= ch && ch <= '\u9FA5' && getCharCode(ch) > 0)
				|| '\u3007' == ch;
	}
}
