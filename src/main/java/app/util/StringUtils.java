/*
 * Stateless string helpers for joining lists, arrays and maps, splitting, pulling digits or
 * numbers out of text, pattern checks and removals, a hex digest, XML character checks and
 * parameter parsing. Most patterns, separators and charset names come from StringDecoder.decode
 * calls, so what those methods do depends on what the decoder returns. splitNonEmpty is used by
 * getFirstPart, getSecondPart, getPartAfterSeparator and parseParams, and isNullOrEmpty guards
 * several matching and parsing entry points. The last section holds alias names that delegate to
 * earlier methods, plus parseQueryString, which uses only literal separators and the private
 * urlDecode helper.
 */
package app.util;

import androidx.annotation.NonNull;

import app.codec.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 字符串处理工具类
 * 提供各种字符串操作、验证和处理的实用方法
 */
public class StringUtils {

    // ========== 基础字符串操作 ==========

    /**
     * 检查字符串是否为null或空字符串
     *
     * @param str 要检查的字符串
     * @return 如果为null或空字符串返回true，否则返回false
     */
    public static boolean isNullOrEmpty(String str) {
        // Because of short-circuiting, null never reaches isEmpty. A string made only of spaces
        // counts as non-empty.
        return str == null || str.isEmpty();
    }

    /**
     * 将列表元素使用指定分隔符连接为单个字符串
     *
     * @param items     元素列表
     * @param delimiter 分隔符
     * @return 连接后的字符串
     */
    public static String joinList(List<?> items, String delimiter) {
        // Null elements are written as "null" by StringBuilder.append(Object). A null or empty
        // list gives "".
        StringBuilder builder = new StringBuilder();

        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                // The delimiter is written after every element except the last, so ["a","b","c"]
                // with "," gives "a,b,c".
                if (i < items.size() - 1) {
                    builder.append(items.get(i)).append(delimiter);
                } else {
                    builder.append(items.get(i));
                }
            }
        }

        return builder.toString();
    }

    /**
     * 将字符串集合使用指定分隔符连接为单个字符串
     *
     * @param list      字符串集合
     * @param delimiter 分隔符
     * @return 连接后的字符串
     */
    public static String joinWithDelimiter(List<String> list, String delimiter) {
        // Every element is followed by the delimiter, and then one trailing delimiter is cut off,
        // so ["a","b"] with "," builds "a,b," and returns "a,b".
        String result = "";

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                result += list.get(i) + delimiter;
            }
        }

        // 移除末尾分隔符
        return result.length() > delimiter.length() ?
                result.substring(0, result.length() - delimiter.length()) : result;
    }

    /**
     * 将字符串数组使用指定分隔符连接为单个字符串
     *
     * @param values    字符串数组
     * @param delimiter 分隔符
     * @return 连接后的字符串
     */
    public static String joinArray(String[] values, String delimiter) {
        // ["x","y"] with "-" builds "x-y-" and then drops one delimiter length from the end. A
        // null or empty array leaves "" and returns it unchanged.
        String result = "";

        if (values != null && values.length > 0) {
            for (int i = 0; i < values.length; i++) {
                result += values[i] + delimiter;
            }
        }

        // 移除末尾分隔符
        return result.isEmpty() ? result : result.substring(0, result.length() - delimiter.length());
    }

    /**
     * 安全地分割字符串（避免空字符串和null问题）
     *
     * @param str       要分割的字符串
     * @param delimiter 分隔符
     * @return 分割后的字符串数组，如果输入无效则返回null
     */
    public static String[] splitNonEmpty(String str, String delimiter) {
        // Returns null, not an empty array, when the string or delimiter is null or empty, so
        // callers must check for null; split below never returns null. The delimiter is read as a
        // regex, and String.split drops trailing empty pieces.
        return (str == null || str.isEmpty() || delimiter == null || delimiter.isEmpty())
                ? null : str.split(delimiter);
    }

    /**
     * 将Map的键值对拼接为单个字符串，并去掉末尾的一个分隔字符
     *
     * @param map 键值对
     * @return 拼接后的字符串
     */
    public static String joinMap(Map<String, String> map) {
        // For each entry, in the map's iteration order, writes the key, a decoded separator, the
        // value and a decoded separator. A null map throws at entrySet.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.append(entry.getKey());
            builder.append(StringDecoder.decode(""));
            builder.append(entry.getValue());
            builder.append(StringDecoder.decode(""));
        }
        String result = builder.toString();
        // When the result ends with the decoded marker, exactly one character is removed from the
        // end.
        return result.endsWith(StringDecoder.decode("")) ? result.substring(0, result.length() - 1) : result;
    }

    /**
     * 提取字符串中的数字（含小数点）并转换为double
     *
     * @param input 输入字符串
     * @return 提取的数字，如果无法提取则返回0
     */
    public static double extractNumberAsDouble(String input) {
        // Only ASCII digits and some '.' characters are kept, in their original order. The sign is
        // lost, so "-3" gives "3" and then 3.0, and "a1b2" gives 12.0.
        StringBuilder numberBuilder = new StringBuilder();
        if (input != null && !"".equals(input)) {
            input = input.trim();
            // When the trimmed input starts with a decoded prefix, another decoded string is put
            // in front of it. Only the digits and '.' characters in that string can change the
            // result, since the loop keeps nothing else.
            if (input.startsWith(StringDecoder.decode(""))) {
                input = StringDecoder.decode("") + input;
            }
            for (int i = 0; i < input.length(); i++) {
                if (input.charAt(i) >= '0' && input.charAt(i) <= '9') {
                    numberBuilder.append(input.charAt(i));
                } else if (input.charAt(i) == '.') {
                    // A '.' is kept only while the builder does not yet contain the decoded marker
                    // string.
                    if (numberBuilder.indexOf(StringDecoder.decode("")) < 0) {
                        numberBuilder.append(input.charAt(i));
                    }
                }
            }
        }
        if (numberBuilder.length() > 0) {
            try {
                // Parsing can still fail, for example when the only kept character is ".", and the
                // catch then turns that into 0.
                double doubleValue = Double.parseDouble(numberBuilder.toString());
                return doubleValue;
            } catch (NumberFormatException e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 提取字符串中的数字
     *
     * @param input 输入字符串
     * @return 提取的数字，如果无法提取则返回空字符串
     */
    public static String extractNumberString(String input) {
        // Joins every ASCII digit in order, so "a1-2.3" gives "123". Null or empty input gives "",
        // unlike extractDigits, which returns "0".
        StringBuilder numberBuilder = new StringBuilder();
        if (input != null && !"".equals(input)) {
            input = input.trim();
            for (int i = 0; i < input.length(); i++) {
                if (input.charAt(i) >= '0' && input.charAt(i) <= '9') {
                    numberBuilder.append(input.charAt(i));
                }
            }
        }
        return numberBuilder.toString();
    }

    /**
     * 获取字符串中最后一个分隔符之后的部分
     *
     * @param input     输入字符串
     * @param separator 分隔符
     * @return 最后一个分隔符之后的部分
     */
    public static String substringAfterLast(String input, String separator) {
        // For "path/to/file" with "/", lastIndexOf gives 7 and the result is "file", trimmed. A
        // null input throws.
        int separatorIndex = input.lastIndexOf(separator);
        return input.substring(separatorIndex + separator.length()).trim();
    }

    /**
     * 检查字符串是否包含中文字符
     *
     * @param input 输入字符串
     * @return 如果包含中文字符返回true，否则返回false
     */
    public static boolean hasChinese(String input) {
        if (input == null) return false;
        char[] chars = input.toCharArray();
        for (char c : chars) {
            if (StringUtils.isChinese(c)) return true;
        }
        return false;
    }

    /**
     * 检查字符是否为中文字符
     *
     * @param c 要检查的字符
     * @return 如果是中文字符返回true，否则返回false
     */
    public static boolean isChinese(char c) {
        // Only U+4E00 through U+9FA5 count. CJK punctuation, full-width forms and supplementary
        // ideographs, which are surrogate pairs in a char, all return false.
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /**
     * 依次移除字符串中匹配三个模式（忽略大小写）的内容
     *
     * @param input 输入字符串
     * @return 清理后的字符串
     */
    @NonNull
    public static String removePatterns(String input) {
        String pattern1 = StringDecoder.decode("");
        String pattern2 = StringDecoder.decode("");
        String pattern3 = StringDecoder.decode("");

        // The three decoded patterns run one after another, each on the previous output, so a
        // removal can bring text together that a later pattern then matches. Each pattern is
        // compiled again on every call, and null input throws.
        String result = Pattern.compile(pattern1, Pattern.CASE_INSENSITIVE).matcher(input).replaceAll("");
        result = Pattern.compile(pattern2, Pattern.CASE_INSENSITIVE).matcher(result).replaceAll("");
        result = Pattern.compile(pattern3, Pattern.CASE_INSENSITIVE).matcher(result).replaceAll("");

        // 去除前后空格
        return result.trim();
    }

    /**
     * 依次替换字符串中的若干固定字符
     *
     * @param input 输入字符串
     * @return 处理后的字符串
     */
    public static String replaceChars(String input) {
        // Six literal replacements (String.replace does not use regex) are chained in order. Text
        // produced by an earlier replacement can be replaced again by a later one.
        return input.replace(StringDecoder.decode(""), StringDecoder.decode(""))
                .replace(StringDecoder.decode(""), StringDecoder.decode(""))
                .replace(StringDecoder.decode(""), StringDecoder.decode(""))
                .replace(StringDecoder.decode(""), StringDecoder.decode(""))
                .replace(StringDecoder.decode(""), StringDecoder.decode(""))
                .replace(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * 获取字符串中最后一个分隔字符之后的片段
     *
     * @param input 输入字符串
     * @return 最后一个片段
     */
    public static String getLastSegment(String input) {
        // If the decoded separator is missing, lastIndexOf returns -1 and the +1 makes the start
        // 0, so the whole trimmed input comes back.
        return input.substring(input.lastIndexOf(StringDecoder.decode("")) + 1).trim();
    }

    /**
     * 计算字符串的摘要并以大写十六进制返回
     *
     * @param input 输入字符串
     * @return 十六进制摘要，出错时返回null
     */
    public static String toHexDigest(String input) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // Both the algorithm name and the byte charset come from decoded strings. An unknown
            // algorithm or charset, or a null input, ends in the catch, which returns null.
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(""));
            digest.update(input.getBytes(StringDecoder.decode("")));
            byte[] bytes = digest.digest();
            int length = bytes.length;
            // Two hex characters per byte, so a 16-byte digest gives 32 characters.
            char[] hexChars = new char[length * 2];
            int index = 0;
            for (int i = 0; i < length; i++) {
                byte b = bytes[i];
                // The byte is widened to int with sign extension, so the & 0xf mask (applied after
                // >>>) keeps the index between 0 and 15. For b = 0xAB (-85) this gives 0xA, so
                // 'A', and the low nibble gives 'B'.
                hexChars[index++] = hexDigits[b >>> 4 & 0xf];
                hexChars[index++] = hexDigits[b & 0xf];
            }
            return new String(hexChars);
        } catch (Exception e) {
            return null;
        }
    }

    // ========== 字符验证方法 ==========

    /**
     * 检查字符是否为允许的字符（\0 以及XML允许的字符）
     *
     * @param c 要检查的字符
     * @return 如果是允许的字符返回true，否则返回false
     */
    public static boolean isValidXmlChar(int c) {
        // Accepts NUL plus the XML 1.0 Char ranges: tab, LF, CR, U+0020 to U+D7FF, U+E000 to
        // U+FFFD and U+10000 to U+10FFFF. Surrogates, other control characters, U+FFFE and U+FFFF
        // are rejected.
        return (c == 0x0) ||
                (c == 0x9) ||
                (c == 0xA) ||
                (c == 0xD) ||
                ((c >= 0x20) && (c <= 0xD7FF)) ||
                ((c >= 0xE000) && (c <= 0xFFFD)) ||
                ((c >= 0x10000) && (c <= 0x10FFFF));
    }

    /**
     * 检查字符串中是否包含无效字符
     *
     * @param input 输入字符串
     * @return 如果包含无效字符返回true，否则返回false
     */
    public static boolean containsInvalidChar(String input) {
        int length = input.length();

        // Steps through the string by code point, so a surrogate pair is tested as one
        // supplementary character. A lone surrogate comes back from codePointAt as itself and is
        // reported as invalid. Null input throws.
        for (int i = 0; i < length; i += Character.charCount(input.codePointAt(i))) {
            if (!isValidXmlChar(input.codePointAt(i))) {
                return true;
            }
        }

        return false;
    }

    // ========== 正则表达式匹配方法 ==========

    /**
     * 检查非空字符串是否完全匹配固定模式
     *
     * @param text 要匹配的文本
     * @return 匹配时返回true，为null或空时返回false
     */
    public static boolean matchesWhole(String text) {
        // Null or empty input returns false here. isPatternMatch and matches pass their input
        // straight to Pattern.matches, which throws on null.
        if (isNullOrEmpty(text)) {
            return false;
        }
        return Pattern.compile(StringDecoder.decode("")).matcher(text).matches();
    }

    /**
     * 检查字符串是否完全匹配固定模式
     *
     * @param text 要匹配的文本
     * @return 匹配时返回true，否则返回false
     */
    public static boolean isPatternMatch(String text) {
        // Pattern.matches requires the whole input to match and compiles the pattern on every
        // call.
        return Pattern.matches(StringDecoder.decode(""), text);
    }

    /**
     * 检查字符串中是否包含匹配固定模式的内容
     *
     * @param text 要匹配的文本
     * @return 找到匹配时返回true，否则返回false
     */
    public static boolean match(String text) {
        if (isNullOrEmpty(text)) {
            return false;
        }
        // find() succeeds on any matching substring, unlike the whole-string checks around it.
        return Pattern.compile(StringDecoder.decode("")).matcher(text).find();
    }

    /**
     * 检查字符串是否完全匹配固定模式
     *
     * @param text 要匹配的文本
     * @return 匹配时返回true，否则返回false
     */
    public static boolean matches(String text) {
        return Pattern.matches(StringDecoder.decode(""), text);
    }

    /**
     * 从字符串中移除匹配固定模式的所有内容
     *
     * @param input 输入字符串
     * @return 移除匹配内容后的字符串，输入为null时返回空字符串
     */
    public static String removePattern(String input) {
        // Same result as removePatternPlus, which goes through String.replaceAll. Both return ""
        // for null.
        return input != null ? Pattern.compile(StringDecoder.decode("")).matcher(input).replaceAll("") : "";
    }

    /**
     * 使用 String.replaceAll 移除匹配固定模式的所有内容
     *
     * @param input 输入字符串
     * @return 清理后的字符串，输入为null时返回空字符串
     */
    public static String removePatternPlus(String input) {
        return input != null ? input.replaceAll(StringDecoder.decode(""), "") : "";
    }

    /**
     * 替换字符串中匹配固定模式的内容
     *
     * @param input       输入字符串
     * @param replacement 替换内容
     * @return 替换后的字符串，输入为null时返回空字符串
     */
    public static String replacePattern(String input, String replacement) {
        // The replacement uses Matcher replacement syntax, so '$' and '\' in it are read as group
        // references or escapes, not as literal characters.
        return input != null ? input.replaceAll(StringDecoder.decode(""), replacement) : "";
    }

    /**
     * 分割字符串并返回第一段（至少有两段时）
     *
     * @param input 输入字符串
     * @return 第一段，否则返回null
     */
    public static String getFirstPart(String input) {
        // Returns the first piece only when the split gives at least two. Input without the
        // separator splits into one piece and gives null.
        String[] parts = splitNonEmpty(input, StringDecoder.decode(""));
        if (parts != null && parts.length > 1) {
            String first = parts[0];
            if (first != null) {
                return first;
            }
        }
        return null;
    }

    /**
     * 分割字符串并返回第二段
     *
     * @param input 输入字符串
     * @return 第二段，否则返回null
     */
    public static String getSecondPart(String input) {
        String[] parts = splitNonEmpty(input, StringDecoder.decode(""));
        if (parts != null && parts.length > 1) {
            String second = parts[1];
            if (second != null) {
                return second;
            }
        }
        return null;
    }

    /**
     * 按两个候选分隔符之一分割字符串并返回分隔符之后的部分
     *
     * @param input 输入字符串
     * @return 分隔符之后的部分，不存在时返回null
     */
    public static String getPartAfterSeparator(String input) {
        // The first decoded separator is tried first, and the second only when the first is
        // missing. Only parts[1] is returned, so with a separator S, "aSbSc" gives "b", not "bSc".
        boolean contains = input.contains(StringDecoder.decode(""));
        String result = null;
        String[] parts;
        if (contains) {
            parts = splitNonEmpty(input, StringDecoder.decode(""));
        } else if (input.contains(StringDecoder.decode(""))) {
            parts = splitNonEmpty(input, StringDecoder.decode(""));
        } else {
            parts = null;
        }
        if (parts != null && parts.length > 1) {
            String second = parts[1];
            if (second != null) {
                result = second;
            }
        }
        return result;
    }

    /**
     * 将字符串解码后解析为键值对
     *
     * @param input 输入字符串
     * @return 解析出的键值对，输入为null或空时返回空Map
     */
    public static Map<String, String> parseParams(String input) {
        // The HashMap keeps no order, and a repeated key overwrites the earlier value.
        Map<String, String> map = new HashMap<>();
        if (isNullOrEmpty(input)) {
            return map;
        }
        try {
            // The charset name is decoded. If it is not supported, the exception is printed and
            // the text stays undecoded.
            input = URLDecoder.decode(input, StringDecoder.decode(""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String[] pairs;
        // The part after the separator, when there is one, is split into pairs; otherwise the
        // whole decoded input is split. getPartAfterSeparator is evaluated again for the second
        // branch.
        if (getPartAfterSeparator(input) == null) {
            pairs = splitNonEmpty(input, StringDecoder.decode(""));
        } else {
            pairs = splitNonEmpty(getPartAfterSeparator(input), StringDecoder.decode(""));
        }
        int length = pairs.length;
        for (int i = 0; i < length; i++) {
            String pair = pairs[i];
            if (!isNullOrEmpty(pair)) {
                String[] keyValue = splitNonEmpty(pair, StringDecoder.decode(""));
                // Only the first two pieces of a pair are used, and later pieces are dropped. A
                // pair with one piece maps its key to "".
                if (keyValue.length > 1) {
                    map.put(keyValue[0], keyValue[1]);
                } else {
                    String key = keyValue[0];
                    if (key != "") {
                        map.put(key, "");
                    }
                }
            }
        }
        return map;
    }

    // ========== 验证方法 ==========

    /**
     * 按长度（15或18位）选择模式并检查字符串是否匹配
     *
     * @param text 要检查的字符串
     * @return 匹配时返回true，长度不符或不匹配时返回false
     */
    public static boolean matchesByLength(String text) {
        String pattern;
        // Only lengths 15 and 18 get a pattern, and any other length returns false without
        // matching. Null input throws at length().
        if (text.length() == 15) {
            pattern = StringDecoder.decode("");
        } else if (text.length() == 18) {
            pattern = StringDecoder.decode("");
        } else {
            return false;
        }
        return Pattern.matches(pattern, text);
    }

    /**
     * 检查字符串是否完全匹配固定模式
     *
     * @param text 要检查的字符串
     * @return 匹配时返回true，否则返回false
     */
    public static boolean isValidFormat(String text) {
        return Pattern.matches(StringDecoder.decode(""), text);
    }

    /**
     * 检查字符串是否完全匹配固定模式
     *
     * @param text 要检查的字符串
     * @return 匹配时返回true，否则返回false
     */
    public static boolean isValidText(String text) {
        return Pattern.matches(StringDecoder.decode(""), text);
    }

    // ========== 调用方使用的其他名称与解析方法 ==========

    /**
     * 检查字符串是否为null或空字符串（同 isNullOrEmpty）
     */
    public static boolean isEmpty(String str) {
        return isNullOrEmpty(str);
    }

    /**
     * 使用分隔符连接列表（同 joinList）
     */
    public static String join(List<?> items, String delimiter) {
        return joinList(items, delimiter);
    }

    /**
     * 返回第二段（同 getSecondPart）
     */
    public static String secondPart(String input) {
        return getSecondPart(input);
    }

    /**
     * 替换全角字符（同 replaceChars）
     */
    public static String replaceFullWidthChars(String input) {
        // Null passes through as null instead of reaching replaceChars.
        return input == null ? null : replaceChars(input);
    }

    /**
     * 分割字符串：空字符串得到空数组，分隔符为空时整串为一段
     *
     * @param str       要分割的字符串
     * @param delimiter 分隔符（正则）
     * @return 分割后的数组，不为null
     */
    public static String[] split(String str, String delimiter) {
        // Never returns null: null or empty input gives an empty array, and a null or empty
        // delimiter gives the whole string as one element. The delimiter is a regex.
        if (isNullOrEmpty(str)) {
            return new String[0];
        }
        if (isNullOrEmpty(delimiter)) {
            return new String[]{str};
        }
        return str.split(delimiter);
    }

    /**
     * 将字符串解析为小数；null、空串或无法解析时返回0
     *
     * @param str 输入字符串（前后空格忽略）
     * @return 解析出的数值
     */
    public static double parseDecimal(String str) {
        if (str == null) {
            return 0d;
        }
        // Trimming first means " 3.5 " gives 3.5. Double.parseDouble also accepts forms such as
        // "1e3", which gives 1000.0, while "abc" ends in the catch and gives 0.
        String s = str.trim();
        if (s.isEmpty()) {
            return 0d;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * 将字符串解析为double（同 parseDecimal）
     */
    public static double toDouble(String str) {
        return parseDecimal(str);
    }

    /**
     * 取出字符串中的全部数字字符；没有数字时返回"0"
     *
     * @param input 输入字符串
     * @return 数字组成的字符串
     */
    public static String extractDigits(String input) {
        // Returns "0" instead of "" when there are no digits, so "abc" gives "0" and "a1b2" gives
        // "12".
        StringBuilder digits = new StringBuilder();
        if (input != null) {
            for (int i = 0; i < input.length(); i++) {
                char c = input.charAt(i);
                if (c >= '0' && c <= '9') {
                    digits.append(c);
                }
            }
        }
        return digits.length() == 0 ? "0" : digits.toString();
    }

    /**
     * 解析URL查询串为键值对：取"?"之后、"#"之前的部分，按"&"分成若干对，按第一个"="分键和值，
     * 键和值做URL解码；没有"="的键值为空串，空键忽略，同名键以后者为准
     *
     * @param input 完整URL或查询串
     * @return 键值对（保持出现顺序），输入为null或空时返回空Map
     */
    public static Map<String, String> parseQueryString(String input) {
        // LinkedHashMap keeps the order of first insertion, so a repeated key updates its value
        // but keeps its first position.
        Map<String, String> map = new LinkedHashMap<>();
        if (isNullOrEmpty(input)) {
            return map;
        }
        String query = input;
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // Without a '?', the whole remaining string is treated as the query.
        int mark = query.indexOf('?');
        if (mark >= 0) {
            query = query.substring(mark + 1);
        }
        // split("&") drops trailing empty pieces, and the isEmpty check skips empty ones in the
        // middle, as in "a=1&&b=2".
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // Only the first '=' splits a pair, so "k=a=b" gives key "k" and value "a=b".
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            // The key is decoded and then trimmed, while the value is decoded but not trimmed.
            // URLDecoder turns '+' into a space.
            key = urlDecode(key).trim();
            if (!key.isEmpty()) {
                map.put(key, urlDecode(value));
            }
        }
        return map;
    }

    /**
     * Returns the raw text when decoding fails; for example, "%zz" makes URLDecoder throw
     * IllegalArgumentException and the string comes back unchanged. UTF-8 is always available in
     * Java, so the other catch only satisfies the checked exception.
     */
    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
