package com.lanbetra.launcher.t9;

import java.util.ArrayList;

/**
 * 可被过滤的对象目标的信息
 *
 */
public class FilterTargetInfo {
    /**
     * 原始字符串
     */
    public String originString;

    /**
     * 净化字符串，去掉特殊字符
     */
    public String cleanString;

    /**
     * 字母形式的簇组
     */
    public ArrayList<String> cellsOfAlphanumericForm;

    /**
     * 数字形式的簇组
     */
    public ArrayList<String> cellsOfNumberForm;

    /**
     * 拼音头数字形式的簇组
     */
    public ArrayList<String> cellHeadsOfNumberForm;
}
