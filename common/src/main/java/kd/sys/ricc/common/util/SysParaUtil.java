/*
 * A control item is allowed for an environment type exactly when some ricc_sysparam record pairs
 * the two; the existence of that row is the permission.
 */
package kd.sys.ricc.common.util;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SysParaUtil {

    private SysParaUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 系统参数（ricc_sysparam）是否允许该环境类型使用该控制项
     */
    public static boolean hasPermInEnvType(String envType, String controlItem) {
        QFilter filter = new QFilter("envtype", "=", envType).and("controlitem", "=", controlItem);
        return BusinessDataServiceHelper.loadSingleFromCache("ricc_sysparam", filter.toArray()) != null;
    }
}
