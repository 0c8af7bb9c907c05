/*
 * Two lookups for choosing a transfer target: the enabled default target account, and the target
 * user on the newest log for a given account.
 */
package kd.sys.ricc.common.query;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class CommonQuery {

    private CommonQuery() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * @return 启用且标记为默认的目标环境账号 ID，没有则为 0
     */
    public static long getDefaultDataCenter() {
        QFilter filter = new QFilter("enable", "=", "1").and("isdefault", "=", Boolean.TRUE);
        DynamicObject destAccount = BusinessDataServiceHelper.loadSingleFromCache("ricc_destaccount", filter.toArray());
        // 0 stands for no enabled default account; the transfer test expects 0 when the only
        // default is disabled.
        return destAccount == null ? 0L : destAccount.getLong("id");
    }

    /**
     * @return 该数据中心最近一次传输日志的目标环境用户
     */
    public static String getTransferLatestUserPhone(long dataCenter) {
        DynamicObject[] logs = BusinessDataServiceHelper.load("ricc_log", "targetdatacenteruser",
                new QFilter("targetdatacenter.id", "=", dataCenter).toArray(), "optime desc", 1);
        return logs.length > 0 ? logs[0].getString("targetdatacenteruser") : null;
    }
}
