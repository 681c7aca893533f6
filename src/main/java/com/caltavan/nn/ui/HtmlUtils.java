/*
 * Static string helpers for moving text between HTML and plain form. They strip tags, escape
 * characters into entities, remove script blocks and paragraph wrappers, and decode numeric
 * character references back to characters. cleanContent and cleanParagraphs both end in
 * decodeNumericEntities, which keeps references to code points flagged by isEmojiCodePoint as
 * entity text instead of turning them into chars. getColorHex turns a colour resource into a
 * CSS-style hex string.
 */
package com.caltavan.nn.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;

import org.jsoup.nodes.Element;

public class HtmlUtils {

    public static String stripHtml(String source) {
        if (TextUtils.isEmpty(source))
            return "";
        // Html.fromHtml parses the markup and toString keeps only the text, so "<b> hi </b>" gives
        // "hi". Null or empty input returns "" rather than null.
        return Html.fromHtml(source).toString().trim();
    }

    /**
     * Strips all leading whitespace, including leading non-breakable space characters.
     *
     * @param s The string to trim
     * @return The trimmed input string
     */
    private static String trimLeadingWhitespace(String s) {
        if (s == null)
            return "";

        int length = s.length();
        if (length == 0)
            return "";

        int start = 0;

        while (start != length) {
            if (!Character.isWhitespace(s.charAt(start)) && (s.charAt(start) != 160))
                break;
            start++;
        }

        return s.substring(start);
    }

    public static String getColorHex(Context context,int colorId){
        String colorHex = "#000000";
        try{
            // Masking with 0xFFFFFF drops the alpha byte, so an ARGB of 0x80336699 yields
            // "#336699". A missing resource leaves the "#000000" default.
            colorHex = String.format("#%06X", 0xFFFFFF & context.getResources().getColor(colorId));
        }catch (Resources.NotFoundException e){

        }
        return  colorHex;
    }

    public static String removeScriptTags(String html) {
        if (html == null)
            return null;
        StringBuilder stringBuilder = new StringBuilder(html);
        int indexOfStart, indexOfEnd;

        indexOfStart = stringBuilder.indexOf("<script");
        // Each pass deletes from a "<script" opening through its next "</script>" inclusive, then
        // searches again from the same index, since the deletion shifted later text there. An
        // opening with no closing tag ends the loop and is kept along with all that follows. Null
        // input returns null.
        while (indexOfStart > -1) {
            indexOfEnd = stringBuilder.indexOf("</script>", indexOfStart);
            if (indexOfEnd == -1)
                break;
            stringBuilder.delete(indexOfStart, indexOfEnd + "</script>".length());
            indexOfStart = stringBuilder.indexOf("<script", indexOfStart);
        }

        return stringBuilder.toString();
    }

    public static String cleanParagraphs(String s) {
        s = decodeNumericEntities(s);
        // Decodes references first, then removes "<p dir=\"ltr\">" openings and only those "</p>"
        // closings directly followed by a newline. s must not be null.
        return s.replace("<p dir=\"ltr\">", "").replace("</p>\n", "");
    }

    /**
     * Escapes <, > and & as named entities and every character outside printable ASCII as a
     * decimal reference. For example, "é" becomes "&#233;" and a newline becomes "&#10;".
     */
    public static String escapeHtml(CharSequence str) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '&') {
                out.append("&amp;");
            } else if (c >= 0xD800 && c <= 0xDFFF) {
                // A high surrogate followed by a low one is joined into one code point. A
                // surrogate without its partner appends nothing.
                if (c < 0xDC00 && i + 1 < str.length()) {
                    char d = str.charAt(i + 1);
                    if (d >= 0xDC00 && d <= 0xDFFF) {
                        i++;
                        // Subtraction binds tighter than << and |, so this is 0x10000 | ((c -
                        // 0xD800) << 10) | (d - 0xDC00). For D83D DE00 that is 0x10000 | 0xF400 |
                        // 0x200 = 0x1F600, written as "&#128512;".
                        int codepoint = 0x010000 | (int) c - 0xD800 << 10 | (int) d - 0xDC00;
                        out.append("&#").append(codepoint).append(";");
                    }
                }
            } else if (c > 0x7e || c < ' ') {
                out.append("&#").append((int) c).append(";");
            } else if (c == ' ') {
                // In a run of spaces, every space but the last becomes &nbsp; so the run survives
                // HTML whitespace collapsing. Three spaces give "&nbsp;&nbsp; ".
                while (i + 1 < str.length() && str.charAt(i + 1) == ' ') {
                    out.append("&nbsp;");
                    i++;
                }
                out.append(' ');
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static String cleanContent(String s) {
        // 删除多新一行 (the newline Html.toHtml puts after the last paragraph)
        if (!TextUtils.isEmpty(s)) {
            int lastIdx = s.lastIndexOf("\n");
            // Only a newline in the last position and not at index 0 is removed, so "\n" alone is
            // kept while "text\n" loses it.
            if (lastIdx > 0 && lastIdx == s.length() - 1) {
                s = s.substring(0, lastIdx);
            }
            // Unlike cleanParagraphs, every "</p>" is removed, whether or not a newline follows
            // it.
            s = s.replace("<p dir=\"ltr\">", "").replace("</p>", "");
        }
        // Null input is returned as null without decoding.
        return s == null ? null : decodeNumericEntities(s);
    }

    public static Element emptyElement() {
        return null;
    }

    public static String decodeNumericEntities(String s) {
        // Input must not be null. Each piece between semicolons that holds "&#" is decoded, so
        // "a&#65;b" gives "aAb".
        String[] arrays = s.split(";", -1);
        String result = "";
        for (int i = 0 ; i < arrays.length;i++) {
            String temp = arrays[i];
            // Every piece except the last was followed by a ";" in the input, so it gets one back
            // when kept as text.
            String sep = i < arrays.length - 1 ? ";" : "";
            int codeNumInex = temp.indexOf("&#");
            if(codeNumInex>-1){
                if(codeNumInex>0){
                    result += temp.substring(0,codeNumInex);
                    temp = temp.substring(codeNumInex);
                }
                int decimal;
                try {
                    // Everything after "&#" must be a plain decimal number. Hex forms like "&#x41"
                    // or trailing text make parsing fail, and the piece is kept verbatim with its
                    // ";".
                    decimal = Integer.parseInt(temp.replace("&#",""));
                } catch (NumberFormatException e) {
                    result += temp + sep;
                    continue;
                }
                // A decoded reference consumes its ";" and becomes one char, and a final piece
                // such as "x&#65" decodes too. Flagged code points keep their entity text instead,
                // so "&#128512;" stays as is.
                if(!isEmojiCodePoint(decimal)){
                    result += (char) decimal;
                }else {
                    result += temp + sep;
                }
            }else{
                result += arrays[i] + sep;
            }
        }
        return result;
    }

    /**
     * Returns true for the listed ranges and for everything from 0x10000 up. Because of that, the
     * (char) cast in decodeNumericEntities only receives values below 0x10000.
     */
    private static boolean isEmojiCodePoint(int codePoint){
        return codePoint >= 0x2600 && codePoint <= 0x27BF // 杂项符号与符号字体
                || codePoint == 0x303D || codePoint == 0x2049 || codePoint == 0x203C
                || codePoint >= 0x2000 && codePoint <= 0x200F// 许多新的符号
                || codePoint >= 0x2028 && codePoint <= 0x202F// Unicode控制符
                || codePoint == 0x205F // 中等数学空间
                || codePoint >= 0x2065 && codePoint <= 0x206F // 不赞成的格式字符
                || codePoint >= 0x2100 && codePoint <= 0x214F// 字母符号
                || codePoint >= 0x2300 && codePoint <= 0x23FF// 各种技术符号
                || codePoint >= 0x2B00 && codePoint <= 0x2BFF // 杂项符号和箭头
                || codePoint >= 0x2900 && codePoint <= 0x297F // 补充箭头 - B
                || codePoint >= 0x3200 && codePoint <= 0x32FF // 封闭的 CJK 文字和月份
                || codePoint >= 0xD800 && codePoint <= 0xDBFF // 高替代
                || codePoint >= 0xDC00 && codePoint <= 0xDFFF // 低替代物
                || codePoint >= 0xE000 && codePoint <= 0xF8FF // 私人使用区
                || codePoint >= 0xFE00 && codePoint <= 0xFE0F // 变体选择器
                || codePoint >= 0x10000; // 多面
    }
}
