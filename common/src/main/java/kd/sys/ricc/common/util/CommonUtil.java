/*
 * Rejects any path with a .. segment, splitting on slash or backslash, and returns other paths
 * unchanged: a/../b throws while a..b/c passes.
 */
package kd.sys.ricc.common.util;

public class CommonUtil {

    private CommonUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * @return 地址本身；含有“..”的地址会跳出其目录，不予使用
     */
    public static String checkUrl(String url) {
        for (String step : url.split("[/\\\\]")) {
            if ("..".equals(step)) {
                throw new IllegalArgumentException("illegal url: " + url);
            }
        }
        return url;
    }
}
