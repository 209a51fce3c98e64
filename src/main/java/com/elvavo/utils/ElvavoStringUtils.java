package com.elvavo.utils;

import android.text.TextUtils;

import com.elvavo.Log;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ElvavoStringUtils extends org.jivesoftware.smack.util.StringUtils {

	/**
	 * Each index must line up with the same index in xmlEntities, because unescapeXml maps a
	 * matched entity to the plain character at that index.
	 */
	private final static String[] xmlPlainChars = { // Warning - order does
													// matter
													// XML entity list
	"&", "<", ">", "\"", "'" };

	private final static String[] xmlEntities = { // Warning - order does matter
	// XML entity list
	"&amp;", "&lt;", "&gt;", "&quot;", "&apos;" };

	/**
	 * Each alternative is its own capturing group, so group n stands for array index n - 1.
	 */
	private final static Pattern plainCharPattern = Pattern.compile(joinAlternatives(xmlPlainChars));

	private final static Pattern entityPattern = Pattern.compile(joinAlternatives(xmlEntities));

	/**
	 * Replaces the XML entities in the given string with their plain
	 * characters.
	 */
	public static String unescapeXml(String entityString) {
		if (entityString == null || entityString.isEmpty()) {
			return entityString;
		}

		// One left-to-right pass, so "&amp;lt;" becomes "&lt;" and is not unescaped a second time.
		Matcher matcher = entityPattern.matcher(entityString);
		StringBuffer buffer = new StringBuffer();
		while (matcher.find()) {
			// Finds the first group that matched. If groups 1 to 4 are all null, i stops at
			// groupCount (5), which is the last entity. Example: "&lt;" matches group 2, giving
			// xmlPlainChars[1], "<".
			int i = 1;
			while (i < matcher.groupCount()) {
				if (matcher.group(i) != null) {
					break;
				}

				i++;
			}

			matcher.appendReplacement(buffer, xmlPlainChars[i - 1]);
		}

		matcher.appendTail(buffer);
		return buffer.toString();
	}

	public static DateFormat createIsoDateFormat(boolean lenient) {
		DateFormat dateFormat = new ElvavoDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US, lenient);
		// The trailing 'Z' in the pattern is a literal, so the zone has to be set to GMT here.
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		return dateFormat;
	}

	/**
	 * Returns null for null, empty or unparseable input.
	 */
	public static Date parseIsoDate(String str_date) {
		if (TextUtils.isEmpty(str_date)) {
			return null;
		}

		DateFormat formatter = createIsoDateFormat(true);
		try {
			return formatter.parse(str_date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static enum StringEncoding {

		// IMPORTANT - This order MUST be decided by size, starting from lowest
		// to higher, so that the smallest encoding able to encode a string
		// is chosen

		ASCII("US-ASCII", 7), LATIN1("ISO-8859-1", 8), UCS2("ISO-10646-UCS-2", 16);

		private final String mEncoding;
		private final int mCharBitSize;

		private StringEncoding(String encoding, int charBitSize) {
			mEncoding = encoding;
			mCharBitSize = charBitSize;
		}

		public int getCharBitSize() {
			return mCharBitSize;
		}

		public String getEncoding() {
			return mEncoding;
		}
	}

	/**
	 * Tries to encode with available encodings, until returning an encoding
	 * capable of encoding the entire string.
	 */
	public static @Nonnull
	StringEncoding chooseEncoding(@Nullable String str) {
		// Try to determine which encoding scheme we can use
		StringEncoding encoding = StringEncoding.ASCII;

		// Walks the encodings from smallest upward and stops at the first that can encode the
		// whole string. If none can, including for null input, it logs and returns the last one,
		// UCS2.
		for (int i = 1, s = StringEncoding.values().length; !canEncode2(str, encoding); i++) {
			if (i >= s) {
				Log.wtf("No encoding can handle this string ?! - " + str);
				break;
			}

			encoding = StringEncoding.values()[i];
		}

		return encoding;
	}

	/**
	 * Example: {"&", "<"} gives "(&)|(<)".
	 */
	private static String joinAlternatives(Object[] parts) {
		StringBuilder builder = new StringBuilder();
		for (Object part : parts) {
			if (builder.length() > 0) {
				builder.append("|");
			}

			builder.append("(").append(part).append(")");
		}

		return builder.toString();
	}

	private static boolean canEncode2(String str, StringEncoding encoding) {
		// Null counts as not encodable.
		if (str == null) {
			return false;
		}
        try {
            return Charset.forName(encoding.getEncoding()).newEncoder().canEncode(str);
        } catch (Exception e) {
            Log.e("Error on trying encode!", e);
            return false;
        }
	}
}
