/*
 * Provides static entry points d, i, w and e that each forward a message and its severity to one
 * private log method, plus a helper that turns literal backslash-u escapes into characters. The
 * log method has an empty body, so calls to the four entry points print nothing.
 */
package com.lorlelix.util;

public class Log2 {
    public static final boolean DEBUG = true;

    public enum Type {
        /**
         * Each level returns a rank spaced by 10, from 20 for DEBUG up to 50 for ERROR.
         */
        DEBUG() {public int value() {return 20;}},
        INFO()  {public int value() {return 30;}},
        WARN()  {public int value() {return 40;}},
        ERROR() {public int value() {return 50;}};
        public abstract int value();
    }

    private static Type minLevel = Type.DEBUG;

    public static void setMinLevel(Type t) {
        minLevel = t;
    }

    // 로그 출력 비활성화
    private static void log(Type type, Object message) {
    }

    // 디버깅 메시지
    public static void d(Object message) {
        Log2.log(Type.DEBUG, message);
    }
    // 정보 메시지
    public static void i(Object message) {
        log(Type.INFO, message);
    }
    // 경고 메시지
    public static void w(Object message) {
        log(Type.WARN, message);
    }
    // 오류 메시지
    public static void e(Object message) {
        log(Type.ERROR, message);
    }

    // "\\uXXXX" 이스케이프를 문자로 변환
    public static String decode(String strJson) throws Exception {
        StringBuffer resultJson = new StringBuffer();
        while(true) {
            int index = strJson.indexOf("\\u");
            if (index > -1) {
                int endIdx = index + 6;
                String findStr = strJson.substring(index + 2, endIdx);
                char c = (char) Integer.parseInt(findStr, 16);
                resultJson.append(strJson.substring(0, index));
                resultJson.append(String.valueOf(c));
                strJson = strJson.substring(endIdx);
            } else { // 정상
                resultJson.append(strJson);
                break;
            }
        }
        return resultJson.toString();
    }

}
