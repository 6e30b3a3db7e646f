/*
 * Holds the UTF-8 charset name as a shared string constant.
 */
package com.dorrano.framework.util;

public class Charset {

    public static final String UTF8 = "UTF-8";
}
