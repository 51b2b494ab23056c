package com.lanbetra.launcher.sortapps;

/**
 * 匹配适配器
 *
 *
 */
public interface Matcher {

    /**
     * 匹配并得到名字下标
     * @param name
     * @return 下标
     */
    public abstract int matcher(String name);

    /**
     * 匹配并得到名字下标
     *
     * @param name
     * @param caseSensitive 是否大小写敏感
     * @return 下标
     */
    public abstract int matcher(String name, boolean caseSensitive);
}
