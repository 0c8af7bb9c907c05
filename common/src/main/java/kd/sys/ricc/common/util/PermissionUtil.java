/*
 * Checks a permission item on a form for the current request's user, so the answer changes when
 * the context's user changes, as the import permission test shows.
 */
package kd.sys.ricc.common.util;

import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

public class PermissionUtil {

    private PermissionUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 当前用户在该页面是否有该权限项
     */
    public static boolean checkPagePermission(String formId, String permItem) {
        return PermissionServiceHelper.checkPermission(UserServiceHelper.getCurrentUserId(), formId, permItem);
    }
}
