/*
 * Takes the text after the last slash or backslash, so dir/a.xlsx gives a.xlsx; a path without
 * separators is returned whole.
 */
package kd.sys.ricc.common.util;

public class FileUtils {

    private FileUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * @return 路径的最后一段
     */
    public static String getFileNameFromPath(String path) {
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }
}
