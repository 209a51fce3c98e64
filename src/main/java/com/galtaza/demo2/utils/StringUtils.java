/*
 * Static helpers that check user input (emails, usernames, device names and passwords) and format
 * strings for display (capitalization, storage sizes, relative times and peer-to-peer client
 * status). They also pull parts out of URLs, email addresses and multi-line text. The methods
 * share no mutable state, and the only shared data are the precompiled patterns at the top.
 * Validators run cheap checks before the regex ones through short-circuit &&, so null or empty
 * input returns false before any pattern runs. Relative-time and status strings come from Android
 * string resources, so those methods need a Context.
 */
package com.galtaza.demo2.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galtaza.demo2.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melretro.P2pClient;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.json.JSONException;

public class StringUtils {
    /**
     * Matched with find() but anchored by ^ and $, so the whole string must fit. The part after
     * the last dot must be 2 to 6 letters, and case is ignored.
     */
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    public static final Pattern VALID_USERNAME_REGREX = Pattern.compile("^[0-9a-zA-Z-.@_]+$");

    public static final String HTML_TAG_END = "</\\w+>";
    /**
     * Matches an opening tag with optional attributes whose values may be double-quoted,
     * single-quoted or bare; the lazy quoted groups stop at the first closing quote.
     */
    public static final String HTML_TAG_START = "<\\w+((\\s+\\w+(\\s*=\\s*(?:\".*?\"|'.*?'|[^'\">\\s]+))?)+\\s*|\\s*)>";
    public static final String HTML_TAG_SELF_CLOSING = "<\\w+((\\s+\\w+(\\s*=\\s*(?:\".*?\"|'.*?'|[^'\">\\s]+))?)+\\s*|\\s*)/>";
    public static final String HTML_ENTITY = "&[a-zA-Z][a-zA-Z0-9]+;";

    /**
     * With DOTALL and a greedy .*, the first alternative spans from any start tag to the last end
     * tag after it, across newlines, and the two tag names need not match; e.g. "<b>x</i>"
     * matches.
     */
    public static final Pattern HTML_PATTERN = Pattern.compile(
            "(" + HTML_TAG_START + ".*" + HTML_TAG_END + ")|(" + HTML_TAG_SELF_CLOSING + ")|(" + HTML_ENTITY + ")", Pattern.DOTALL);

    /**
     * Same as HTML_PATTERN but without entities, so text like "&amp;" alone is not treated as
     * markup.
     */
    public static final Pattern HTML_PATTERN_WITHOUT_ENTITY = Pattern.compile(
            "(" + HTML_TAG_START + ".*" + HTML_TAG_END + ")|(" + HTML_TAG_SELF_CLOSING + ")", Pattern.DOTALL);

    public static boolean validateEmail(String targetString) {
        // The character check runs before the regex, so strings without '@' or '.' are rejected
        // early; null gives false.
        return !TextUtils.isEmpty(targetString) && validateEmailChars(targetString) && validateEmailFormat(targetString);
    }

    public static boolean validateEmailChars(String targetString) {
        return !TextUtils.isEmpty(targetString) && targetString.contains("@") && targetString.contains(".") && targetString.indexOf("@") != 0 && targetString.indexOf(".") != 0;
    }

    public static boolean validateEmailFormat(String targetString) {
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(targetString);
        return matcher.find();
    }

    public static boolean validateUsername(String targetString) {
        // Length is counted in UTF-16 units and must be 6 to 30 inclusive before the
        // character-class regex runs.
        return !TextUtils.isEmpty(targetString) && targetString.length() >= 6 && targetString.length() <= 30 && validUsername(targetString);
    }

    public static boolean validUsername(String username) {
        Matcher matcher = VALID_USERNAME_REGREX.matcher(username);
        return matcher.matches();
    }

    public static boolean validateDeviceName(String deviceName) {
        // Only the length is checked, 5 to 30 inclusive, and any characters are accepted.
        return !TextUtils.isEmpty(deviceName) && deviceName.length() >= 5 && deviceName.length() <= 30;
    }

    //PASSWORD
    public static boolean validatePassword(String targetString) {
        // Requires 8 to 30 characters with at least one ASCII uppercase letter, one ASCII
        // lowercase letter and one digit; e.g. "Abcdefg1" passes, while "abcdefg1" fails because
        // it has no uppercase letter.
        return !TextUtils.isEmpty(targetString) &&
                targetString.length() >= 8 &&
                targetString.length() <= 30 &&
                atLeastOneUppercase(targetString) &&
                atLeastOneLowercase(targetString) &&
                atLeastOneDigit(targetString);
    }

    public static boolean validateConfirmPassword(String pass1, String pass2) {
        // Only pass1 is validated, and pass2 must equal it exactly; a null pass2 gives false.
        return validatePassword(pass1) && pass1.equals(pass2);
    }

    public static boolean atLeastOneDigit(String targetString) {
        // The pattern is compiled on every call. matches() must cover the whole string and . does
        // not match line breaks here, so input containing a newline returns false even when it has
        // a digit.
        Pattern PASSWORD_PATTERN = Pattern.compile(
                "^(?=.*\\d).+$"
        );
        return PASSWORD_PATTERN.matcher(targetString).matches();
    }

    public static boolean atLeastOneUppercase(String targetString) {
        Pattern PASSWORD_PATTERN = Pattern.compile(
                ".*[A-Z]+.*"
        );
        return PASSWORD_PATTERN.matcher(targetString).matches();
    }

    public static boolean atLeastOneLowercase(String targetString) {
        Pattern PASSWORD_PATTERN = Pattern.compile(
                ".*[a-z]+.*"
        );
        return PASSWORD_PATTERN.matcher(targetString).matches();
    }

    public static boolean atLeastOneCharacter(String targetString) {
        // Passes when the string has at least one ASCII letter; digits and symbols alone give
        // false.
        Pattern PASSWORD_PATTERN = Pattern.compile(
                "^(?=.*[a-zA-Z]).+$"
        );
        return PASSWORD_PATTERN.matcher(targetString).matches();
    }

    /**
     * Receive fileUrl and return fileName
     */
    public static String getFileNameFromUrl(String fileUrl) {
        // Null or empty input returns null rather than an empty string.
        String fileName = null;
        if (!TextUtils.isEmpty(fileUrl)) {
            int index = fileUrl.indexOf("?");
            // A '?' at index 0 fails this test, so such input takes the else branch and keeps its
            // query text. For example, "a/b/c.png?v=2" is cut to "a/b/c.png" and then to "c.png".
            if (index > 0) {
                fileName = fileUrl.substring(0, index);
                if (!TextUtils.isEmpty(fileName)) {
                    index = fileName.lastIndexOf("/");
                    // With no '/', the whole part before the query is returned; a trailing '/'
                    // yields an empty name.
                    if (index >= 0) {
                        try {
                            fileName = fileName.substring(index + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                fileName = fileUrl;
                index = fileUrl.lastIndexOf("/");
                if (index >= 0) {
                    try {
                        fileName = fileUrl.substring(index + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return fileName;
    }

    /**
     * Return how long ago the file was last modified, as a relative time string.
     */
    public static String getCacheTimeString(Context context, File file) {
        String msg = "";
        // A missing file gives an empty string.
        if (file.exists()) {
            DateTime modTime = new DateTime(file.lastModified());
            DateTime nowTime = new DateTime();
            // Days are counted between calendar dates, and hours and minutes between times of day.
            // A file changed at 23:50 and checked at 00:10 therefore counts as one day and shows
            // the yesterday string rather than minutes.
            Days days = Days.daysBetween(modTime.toLocalDate(), nowTime.toLocalDate());
            int d = days.getDays();
            if (d == 0) {
                // Reached only when both times fall on the same date. An h of 1 falls to the
                // single-hour string, and an h above 1 is passed as the format argument.
                Hours hours = Hours.hoursBetween(modTime.toLocalTime(), nowTime.toLocalTime());
                int h = hours.getHours();
                if (h == 0) {
                    Minutes minutes = Minutes.minutesBetween(modTime.toLocalTime(), nowTime.toLocalTime());
                    int m = minutes.getMinutes();
                    if (m == 0)
                        msg = context.getString(R.string.caching_status_just_now);
                    else if (m == 1)
                        msg = context.getString(R.string.caching_status_last_minute);
                    else
                        msg = context.getString(R.string.caching_status_last_minutes, m);
                } else if (h > 1)
                    msg = context.getString(R.string.caching_status_last_hours, h);
                else
                    msg = context.getString(R.string.caching_status_last_hour);
            } else if (d > 1)
                msg = context.getString(R.string.caching_status_last_days, d);
            else
                msg = context.getString(R.string.caching_status_yesterday);
        }
        return msg;
    }

    /**
     * Convert date in milliseconds to a relative day string
     */
    public static String getDateString(Context context, long date) {
        String msg = "";
        DateTime modTime = new DateTime(date);
        DateTime nowTime = new DateTime();
        // Compares calendar dates only. 0 selects the today string, d above 1 is passed as the
        // format argument, and any other d uses the yesterday string.
        Days days = Days.daysBetween(modTime.toLocalDate(), nowTime.toLocalDate());
        int d = days.getDays();
        if (d == 0)
            msg = context.getString(R.string.caching_status_today);
        else if (d > 1)
            msg = context.getString(R.string.caching_status_last_days, d);
        else
            msg = context.getString(R.string.caching_status_yesterday);
        return msg;
    }

    public static String capitalize(String str) {
        // Null and empty input both return "", so callers never get null.
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            // Only the first char changes and the rest is kept, e.g. "hello World" becomes "Hello
            // World".
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    public static String capitalizeFirstLetter(String str) {
        if (str == null || str.length() == 0) {
            return "";
        } else {
            // Lowercases the whole string first, so "hELLO wORLD" becomes "Hello world".
            return capitalize(str.toLowerCase());
        }
    }

    public static String capitalizeFirstLetterOfEachWord(String input) {
        if (input == null || input.length() == 0) {
            return "";
        } else {
            // Splits on runs of whitespace and rejoins with single spaces, so "a  b\tc" becomes "A
            // B C"; the rest of each word keeps its case.
            String[] words = TextUtils.split(input, "\\s+");
            for (int i = 0; i < words.length; i++) {
                words[i] = capitalize(words[i]);
            }
            return TextUtils.join(" ", words);
        }
    }

    public static final String twoDigitString(int number) {
        // Pads with a leading zero to two digits, e.g. 7 becomes "07"; numbers with three or more
        // digits keep all of them.
        return String.format(Locale.US, "%02d", number);
    }

    public static String toStorageString(long mb) {
        String s;
        // Input is in megabytes. Below 1024 it is shown as whole MB; otherwise it is divided by
        // 1024 and shown with two decimals, e.g. 1536 becomes "1.50 GB". Locale.US keeps the
        // decimal point a dot.
        if (mb < 1024) {//mb
            s = String.format(Locale.US, "%d MB", mb);
        } else//gb
            s = String.format(Locale.US, "%.02f GB", (double) mb / 1024);
        return s;
    }

    public static String mapToJson(Map<String, Object> map) throws JSONException {
        // The TypeToken gives Gson the generic map type, which Map.class alone would lose.
        Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.toJson(map, type);
    }

    public static Map<String, Object> jsonToMap(String json) throws JSONException {

        Map<String, Object> map = null;
        if (json != null) {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            Gson gson = new Gson();
            // Gson reads JSON numbers into Object values as Double, so an integer 5 comes back as
            // 5.0; a null json returns null.
            map = gson.fromJson(json, type);
        }
        return map;
    }

    public static String encodeKeyUri(String keyUrl) {
        // Returns null when keyUrl is null or has no '?'. Only the first '?' splits the host from
        // the query.
        String url = null;
        if (keyUrl != null) {
            if (keyUrl.contains("?")) {
                int i = keyUrl.indexOf("?");
                String host = keyUrl.substring(0, i);
                String params = keyUrl.substring(i + 1);
                String[] paramList = TextUtils.split(params, "&");
                for (int j = 0; j < paramList.length; j++) {
                    String param = paramList[j];
                    // Whitespace is stripped only from the secret parameter, before encoding, so
                    // "secret=AB CD" becomes "secret=ABCD".
                    if (param.startsWith("secret=")) {
                        param = paramList[j].replaceAll("\\s+", "");//remove white space inside secret
                    }
                    // The limit of 2 keeps any further '=' inside the value, and Uri.encode turns
                    // it into %3D. A parameter with no '=' is kept unchanged; "name=a b" becomes
                    // "name=a%20b".
                    String[] keyParam = param.split("=", 2);//split value
                    if (keyParam.length == 2) {
                        keyParam[1] = Uri.encode(keyParam[1]);//encode value
                    }
                    paramList[j] = keyParam.length == 2 ? keyParam[0] + "=" + keyParam[1] : param;//join it
                }
                params = TextUtils.join("&", paramList);
                url = host + "?" + params;
            }
        }
        return url;
    }

    public static boolean containsHtmlTag(String str) {
        // Entities are ignored, so "<b>x</b>" gives true, "&amp;" gives false, and null gives
        // false.
        return str != null ? HTML_PATTERN_WITHOUT_ENTITY.matcher(str).find() : false;
    }

    public static String getP2pClientState(Context context, P2pClient p2pClient){
        // A null client yields an empty string.
        String p2pClientStateString = "";
        if (p2pClient != null) {
            int state = p2pClient.getP2pClientState();
            String connectionMode = p2pClient.getConnectionMode();
            // Codes 1 to 12 each pick a string resource. Any other code leaves the label empty,
            // but the mode and retry count are still added.
            switch (state) {
                case 1:
                    p2pClientStateString = context.getString(R.string.p2p_client_state_local_discover);
                    // For code 1 the connection mode is dropped, so the result starts with a
                    // space.
                    connectionMode = "";
                    break;
                case 2:
                    p2pClientStateString = context.getString(R.string.p2p_client_state_create_socket);
                    break;
                case 3:
                    p2pClientStateString = context.getString(R.string.p2p_client_state_create_socket_ok);
                    break;
                case 4:
                    p2pClientStateString = context.getString(R.string.p2p_client_state_create_socket_fail);
                    break;
                case 5:
                    p2pClientStateString = context.getString(R.string.p2p_client_state_exchange_info);
                    break;
                case 6:
                    p2pClientStateString = context.getString(R.string.p2p_client_state_exchange_info_ok);
                    break;
                case 7:
                    p2pClientStateString = context.getString(R.string.p2p_client_state_exchange_info_fail);
                    break;
                case 8:
                    p2pClientStateString = context.getString(R.string.p2p_client_state_waiting_for_image);
                    break;
                case 9:
                    p2pClientStateString = context.getString(R.string.p2p_client_state_connected);
                    break;
                case 10:
                    p2pClientStateString = context.getString(R.string.p2p_client_state_connection_fail);
                    break;
                case 11:
                    p2pClientStateString = context.getString(R.string.p2p_client_state_connection_timeout);
                    break;
                case 12:
                    p2pClientStateString = context.getString(R.string.expired_label);
                    break;
            }
            String s = p2pClientStateString + " [" + p2pClient.getRetries() + "]";
            // The result has the form mode, space, label, then the retry count in brackets; e.g.
            // mode "M", label "L" and 2 retries give "M L [2]".
            p2pClientStateString = connectionMode + " " + s;
        }

        return p2pClientStateString;
    }

    public static String getStringArrayValue(String[] lines, String contentToFind){
        // An empty key, or a null or empty array, gives "".
        if (!TextUtils.isEmpty(contentToFind) && lines != null && lines.length > 0) {
            for (String line : lines) {
                // Lines are trimmed before matching, and only the first match is used; e.g. for "
                // name=abc" and key "name=", the result is "abc".
                if (!TextUtils.isEmpty(line) && line.trim().startsWith(contentToFind)) {
                    String trimmedLine = line.trim();
                    return trimmedLine.substring(contentToFind.length());
                }
            }
        }
        return "";
    }

    public static String getUserNameFromEmail(String email) {
        int atIndex = email.indexOf("@");
        String userName = "";
        if (atIndex > 0 && atIndex < email.length()){
            userName = email.substring(0, atIndex);
        }
        return userName;
    }
    public static String getLastLineOfText(String content) {
        if (!TextUtils.isEmpty(content)) {
            // String.split drops trailing empty strings, so "a\nb\n" gives "b". Text made only of
            // newlines yields an empty array and returns null, as does null or empty content.
            String[] lines = content.split("\n");
            if (lines != null && lines.length > 0) {
                return lines[lines.length - 1];
            }
        }
        return null;
    }

    public static String getLast6MacDigit(String content){
        // Returns the last six characters, e.g. "AABBCCDDEEFF" gives "DDEEFF"; shorter strings and
        // null come back unchanged.
        if(content != null && content.length() >= 6) {
            return content.substring(content.length() - 6);
        }
        return content;
    }

}
