/*
 * Turns app titles into T9 search keys. convertToCells splits a string into cells at uppercase
 * letters, digits, separators and each Chinese character, writing characters as toneless pinyin
 * and joining a character's several readings with '#', then caches the result per input string.
 * The public getters split that string on '-' and build index-aligned lists: the cells as letters,
 * every letter mapped to its phone-keypad digit, and only each reading's first letter as a digit.
 * cleanString and getCellsOfCleanedForm work on the raw text instead, stripping punctuation and
 * making each ideograph its own cell.
 */
package com.lanbetra.launcher.t9;

import com.android.launcher3.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class AlphanumericUtils {
    private static final String TAG = "ConvertStringToAlphanumeric";
    /**
     * Separates cells in the converted string; every getter splits on it, so no cell can contain
     * '-'.
     */
    public static final String CELL_SPLITER = "-";
    /**
     * Separates alternative readings inside one cell, e.g. a polyphonic character becomes "yue#le"
     * or "le#yue".
     */
    public static final String READING_SPLITER = "#";
    /**
     * Keyed by the exact untrimmed source string; entries are only added and never removed, so it
     * grows with every distinct title converted.
     */
    private static HashMap<String, String> cacheCells = new HashMap<String, String>(100);

    /**
     * 预先缓存app标题转换后的cells
     * @param sourceApps app info集合
     */
    public static void initCacheCells(List<AppInfo> sourceApps) {
        // Results are discarded; the call only fills cacheCells so later lookups for these titles
        // skip the pinyin conversion.
        for (AppInfo item : sourceApps) {
            convertToCells(item.title.toString());
        }
    }

    /**
     * 将字符串转换成以"-"分隔的cells，多音字的各个拼音以"#"分隔，结果会被缓存
     *
     * @param strSource 原始字符串
     * @return 转换后的字符串
     */
    private static String convertToCells(String strSource) {
        String retStr;
        // A cached string is returned as is, so the pinyin format below applies only on the first
        // conversion of each source.
        if (!cacheCells.containsKey(strSource)) {
            StringBuffer strBuffer = new StringBuffer();
            char[] originChars = strSource.trim().toCharArray();

            HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
            defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            // The umlaut-u is written "v" (as on a pinyin keypad), not "u:", whose colon would
            // split the reading into another cell.
            defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
            for (int index = 0; index < originChars.length; index++) {
                char iterateChar = originChars[index];

                // Wrapping the digit in separators makes every digit its own cell, so "a12"
                // becomes cells "a", "1", "2".
                if (Character.isDigit(iterateChar)) {// 如果iterateChar是数字的话，就转换成"-数字-"
                    strBuffer.append(CELL_SPLITER + iterateChar + CELL_SPLITER);
                } else if (Character.isUpperCase(iterateChar)) {// 如果iterateChar是大写字母的话，就转换成"-字母"
                    // An uppercase letter starts a new cell, so "QQ" becomes "Q-Q" while "Mail"
                    // stays one cell.
                    strBuffer.append(CELL_SPLITER + iterateChar);
                } else {// iterateChar是小写字母、中文汉字时

                    try {
                        // Returns null for characters without a pinyin reading, such as Latin
                        // lowercase letters and spaces; those are appended raw, so lowercase
                        // letters join the current cell and other characters are turned into
                        // separators later.
                        String[] strPinYin = PinyinHelper.toHanyuPinyinStringArray(iterateChar, defaultFormat);
                        // Readings that differ only by tone become equal once tones are dropped,
                        // so the set removes them; the order of the remaining readings follows
                        // HashSet iteration, not the dictionary order.
                        Set<String> set = new HashSet<>();
                        if (strPinYin != null) {
                            set.addAll(Arrays.asList(strPinYin));
                            strPinYin = set.toArray(new String[0]);
                            strBuffer.append(CELL_SPLITER + strPinYin[0]);
                            for (int readingIndex = 1; readingIndex < strPinYin.length; readingIndex++) {
                                strBuffer.append(READING_SPLITER + strPinYin[readingIndex]);
                            }
                        } else {
                            strBuffer.append(iterateChar);
                        }
                    } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                        // The character contributes nothing to the buffer when this exception is
                        // thrown.
                        badHanyuPinyinOutputFormatCombination.printStackTrace();
                    }
                }
            }

            // 这里strBuffer遇到中文语句里面的标点或其他特殊字符都会转换成CELL_SPLITER
            retStr = strBuffer.toString().replaceAll("[^a-zA-Z_0-9_#]", CELL_SPLITER).replaceAll("[-]+", CELL_SPLITER);
            // Strips one leading and one trailing '-'; for "Mail2go" the buffer "-Mail-2-go"
            // becomes "Mail-2-go", so splitting yields no empty first cell. Empty or blank input
            // yields "".
            if (retStr.length() > 0 && retStr.charAt(0) == CELL_SPLITER.charAt(0)) {
                retStr = retStr.substring(1, retStr.length());
            }

            if (retStr.length() > 0 && retStr.charAt(retStr.length() - 1) == CELL_SPLITER.charAt(0)) {
                retStr = retStr.substring(0, retStr.length() - 1);
            }

            cacheCells.put(strSource, retStr);
        } else {
            retStr = cacheCells.get(strSource);
        }

        return retStr;
    }

    /**
     * 将字母转成对应的数字
     */
    private static char getOneNumFromAlpha(char firstAlpha) {
        // Standard phone keypad layout in either case, e.g. 'k' gives '5' and 'W' gives '9';
        // digits, '#', '_' and any other character come back unchanged.
        switch (firstAlpha) {
            case 'a':
            case 'b':
            case 'c':
            case 'A':
            case 'B':
            case 'C':
                firstAlpha = '2';
                break;
            case 'd':
            case 'e':
            case 'f':
            case 'D':
            case 'E':
            case 'F':
                firstAlpha = '3';
                break;
            case 'g':
            case 'h':
            case 'i':
            case 'G':
            case 'H':
            case 'I':
                firstAlpha = '4';
                break;
            case 'j':
            case 'k':
            case 'l':
            case 'J':
            case 'K':
            case 'L':
                firstAlpha = '5';
                break;
            case 'm':
            case 'n':
            case 'o':
            case 'M':
            case 'N':
            case 'O':
                firstAlpha = '6';
                break;
            case 'p':
            case 'q':
            case 'r':
            case 's':
            case 'P':
            case 'Q':
            case 'R':
            case 'S':
                firstAlpha = '7';
                break;
            case 't':
            case 'u':
            case 'v':
            case 'T':
            case 'U':
            case 'V':
                firstAlpha = '8';
                break;
            case 'w':
            case 'x':
            case 'y':
            case 'z':
            case 'W':
            case 'X':
            case 'Y':
            case 'Z':
                firstAlpha = '9';
                break;
            default:
                break;
        }
        return firstAlpha;
    }

    /**
     * 判断一个字符是否是中文
     *
     * @param c 字符
     * @return 是否是中文
     */
    private static boolean isChinese(char c) {
        // Besides ideographs this also accepts CJK punctuation, general punctuation and full-width
        // forms.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);

        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * 根据输入字符串返回过滤目标字符串组信息
     *
     *
     * @param strSource 输入的原始字符串
     * @return 过滤目标字符串组信息
     */
    public static FilterTargetInfo getFilterableInfo(String strSource) {
        // The three lists are filled together per cell and stay index-aligned; for "Mail2go" they
        // are [Mail, 2, go], [6245, 2, 46] and [6, 2, 4].
        FilterTargetInfo filterableInfo = new FilterTargetInfo();
        ArrayList<String> cellsAlphanumericForm = new ArrayList<>();
        ArrayList<String> cellsNumForm = new ArrayList<>();
        ArrayList<String> cellHeadsNumForm = new ArrayList<>();

        // An empty or blank source converts to "", which splits into a single empty cell, so each
        // list then holds one empty string.
        String[] cells = convertToCells(strSource).split(CELL_SPLITER);
        for (String iterateCell : cells) {
            cellsAlphanumericForm.add(iterateCell);

            StringBuffer cellNumberBuffer = new StringBuffer();
            for (char iterateChar : iterateCell.toCharArray()) {
                // Keeping '#' makes the number form line up with the letter form character by
                // character, e.g. "yue#le" becomes "983#53".
                if (iterateChar == READING_SPLITER.charAt(0)) {
                    cellNumberBuffer.append(iterateChar);
                } else {
                    cellNumberBuffer.append(getOneNumFromAlpha(iterateChar));
                }
            }
            cellsNumForm.add(cellNumberBuffer.toString());

            StringBuffer cellHeadNumberBuffer = new StringBuffer();
            // Takes the first letter of each reading, so "yue#le" gives "9#5"; an empty cell still
            // yields one '#' that the step below removes.
            for (String iterateStr : iterateCell.split(READING_SPLITER)) {// iterateStr就是单个拼音了，不含音调
                if (iterateStr.length() > 0) {
                    cellHeadNumberBuffer.append(getOneNumFromAlpha(iterateStr.charAt(0)));
                }
                cellHeadNumberBuffer.append(READING_SPLITER);// unit separator
            }
            // Drops the '#' appended after the last reading.
            if (cellHeadNumberBuffer.length() > 0) {
                cellHeadNumberBuffer.deleteCharAt(cellHeadNumberBuffer.length() - 1);
            }
            cellHeadsNumForm.add(cellHeadNumberBuffer.toString());
        }

        filterableInfo.originString = strSource;
        filterableInfo.cleanString = cleanString(strSource);
        filterableInfo.cellsOfAlphanumericForm = cellsAlphanumericForm;
        filterableInfo.cellsOfNumberForm = cellsNumForm;
        filterableInfo.cellHeadsOfNumberForm = cellHeadsNumForm;

        return filterableInfo;
    }

    /**
     * 返回一个list数据里面的数据是拼音首字母数字组合的字符串
     *
     * @param strOrigin 原始字符串（可含有中文，特殊字符）
     * @return 拼音首字母数字组合的字符串数组
     */
    public static ArrayList<String> getCellHeadsOfNumberForm(String strOrigin) {
        // Same per-cell head digits as cellHeadsOfNumberForm in getFilterableInfo, computed on
        // their own.
        ArrayList<String> resultList = new ArrayList<>();

        String[] cells = convertToCells(strOrigin).split(CELL_SPLITER);
        for (String iterateCell : cells) {
            StringBuffer strBuffer = new StringBuffer();

            for (String iterateStr : iterateCell.split(READING_SPLITER)) {// iterateStr就是单个拼音了，不含音调
                if (iterateStr.length() > 0) {
                    strBuffer.append(getOneNumFromAlpha(iterateStr.charAt(0)));
                }
                strBuffer.append(READING_SPLITER);// unit separator
            }
            if (strBuffer.length() > 0) {
                strBuffer.deleteCharAt(strBuffer.length() - 1);
            }
            resultList.add(strBuffer.toString());
        }

        return resultList;
    }

    /**
     * Same per-cell full digit strings as cellsOfNumberForm in getFilterableInfo, with '#' kept
     * between readings.
     */
    public static ArrayList<String> getCellsOfNumberForm(String strOrigin) {
        ArrayList<String> resultList = new ArrayList<>();

        String[] cells = convertToCells(strOrigin).split(CELL_SPLITER);
        for (String iterateStr : cells) {
            StringBuffer strBuffer = new StringBuffer();
            for (char iterateChar : iterateStr.toCharArray()) {
                if (iterateChar == READING_SPLITER.charAt(0)) {
                    strBuffer.append(iterateChar);
                } else {
                    strBuffer.append(getOneNumFromAlpha(iterateChar));
                }
            }
            resultList.add(strBuffer.toString());
        }

        return resultList;
    }

    /**
     * 返回字母形式的cells
     *
     * @param strOrigin 原始字符串（可含有中文，特殊字符）
     * @return 字母形式的cells
     */
    public static ArrayList<String> getCellsOfAlphanumericForm(String strOrigin) {
        // Returns the cached cells unchanged, readings still joined by '#'.
        ArrayList<String> resultList = new ArrayList<>(Arrays.asList(convertToCells(strOrigin).split(CELL_SPLITER)));
        return resultList;
    }

    /**
     * 将原始字符串 清理标点和特殊字符
     *
     * @param strOrigin 原始字符串
     * @return 清理后的字符串
     */
    public static String cleanString(String strOrigin) {
        // The first pass removes the listed ASCII and full-width punctuation; the second keeps
        // only ASCII letters, digits, '_' and U+4E00 to U+9FBF, so spaces go too, e.g. "Q Q音乐!"
        // becomes "QQ音乐".
        String reg = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        return strOrigin.replaceAll(reg, "").replaceAll("[^a-zA-Z_0-9_\\u4E00-\\u9FBF]", "");
    }

    /**
     * 原始字符串中的汉字扩成一个cell，非汉字按原始组合，其他特殊字符去掉
     *
     * @param strOrigin 原始字符串
     * @return cells列表
     */
    public static ArrayList<String> getCellsOfCleanedForm(String strOrigin) {
        ArrayList<String> resultList = new ArrayList<>();
        StringBuffer strBuffer = new StringBuffer();

        // Cleaning first means isChinese below only sees ASCII letters, digits, '_' or ideographs
        // in U+4E00 to U+9FBF.
        strOrigin = cleanString(strOrigin);

        char[] cArray = strOrigin.toCharArray();
        for (char item : cArray) {
            if (isChinese(item)) {// 中文拓展成一个cell
                // Ideographs are wrapped in separators while other characters keep their runs, so
                // "QQ音乐" becomes "QQ-音--乐-".
                strBuffer.append(CELL_SPLITER + item + CELL_SPLITER);
            } else {
                strBuffer.append(item);
            }
        }

        // Runs of '-' collapse to one before splitting, giving [QQ, 音, 乐] for the example; split
        // drops the trailing empty piece, and the check below removes the leading one.
        String[] cells = strBuffer.toString().replaceAll("[" + CELL_SPLITER + "]+", CELL_SPLITER).split(CELL_SPLITER);
        for (String item : cells) {
            if (!item.equals("")) {// 首字为汉字时，簇中会有空字符
                resultList.add(item);
            }
        }

        return resultList;
    }

}
