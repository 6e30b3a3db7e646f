/*
 * Static string helpers: case-insensitive whole-string regex matching, upper-casing a leading
 * lowercase ASCII letter, and a non-null, non-empty check.
 */
package com.dorrano.framework.orm.persistence;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {
  
  /**
   * 判断字符串是否符正则
   *
   * @param input
   * @param regex
   * @return
   */
  public static boolean fitPattern(String input, String regex) {
    Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
    Matcher m = p.matcher(input);
    // matches() needs the entire input to fit, so "abc1" fails against "[a-z]+".
    return m.matches();
  }

  /**
   * 获得类名
   * 
   * @param str
   * @return
   */
  public static String getClassName(String str) {
    // An empty string throws here, since index 0 does not exist.
    char c = str.charAt(0);
    if (c >= 'a' && c <= 'z') {
      // ASCII capitals sit 32 below lowercase, so 'u' (117) becomes 'U' (85).
      c = (char) (c - 32);
    }
    return c + str.substring(1);
  }
  
  public static boolean NotNullAndNotEmpty(String str) {
    // Whitespace-only strings such as " " count as non-empty.
    return str != null && str.length() > 0;
  }

}
