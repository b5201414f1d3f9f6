/*
 * Joins values with a fixed separator; each value goes through StringBuilder.append, which is why
 * null is written as "null".
 */
package com.melrevo.utils;

/**
 * 用分隔符连接各项：Joiner.on("#").join(a, b, c)，null 写作 "null"
 */
public class Joiner {
    private final String separator;

    private Joiner(String separator) {
        this.separator = separator;
    }

    public static Joiner on(String separator) {
        return new Joiner(separator);
    }

    /**
     * The separator goes only between items: with "#", join("a", null, 3) gives "a#null#3", and no
     * arguments give "".
     */
    public String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
