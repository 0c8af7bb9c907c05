/*
 * Static helpers for a transfer form that share the model fields targetdatacenter,
 * targetdatacenteruser and transfercontrol. They pick a default target data center and user, set
 * the transfer mode from the target environment type, and enable or disable the transfer-and-sync
 * option by role permission. Separately, they build a login parameter map for a destination
 * account.
 */
package kd.sys.ricc.common.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.sys.ricc.common.enums.ConfigControlItems;
import kd.sys.ricc.common.enums.EnvRoleEnum;
import kd.sys.ricc.common.query.CommonQuery;

public class TransferUtil {

    /**
     * Throwing here blocks instances even when the constructor is reached by reflection.
     */
    private TransferUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 传输界面 默认对象 ui
     */
    public static void setDefaultCenterAndUser(IFormView view) {
        Object targetDataCenter = view.getModel().getValue("targetdatacenter");
        // Defaults apply only when no target is chosen yet, and the user is filled only if still
        // empty, so existing input is kept.
        if (null == targetDataCenter) {
            long dataCenter = getDataCenter();
            view.getModel().setValue("targetdatacenter", dataCenter);
            String phone = (String) view.getModel().getValue("targetdatacenteruser");
            if (StringUtils.isEmpty(phone)) {
                view.getModel().setValue("targetdatacenteruser", CommonQuery.getTransferLatestUserPhone(dataCenter));
            }
        }

    }

    /**
     * 根据目标环境账号类型，设置界面传输控制字段
     */
    public static void setTransferControl(IFormView view) {
        DynamicObject targetDataCenter = (DynamicObject) view.getModel().getValue("targetdatacenter");
        if (targetDataCenter != null) {
            String evnType = (String) targetDataCenter.get("evntype");
            // Type "4" selects transfer-and-sync; any other value, including null, falls back to
            // plain transfer.
            if (StringUtils.equals(evnType, "4")) {
                view.getModel().setValue("transfercontrol", "transferandsyn");
            } else {
                view.getModel().setValue("transfercontrol", "transfer");
            }
        }


    }


    /**
     * 获取默认数据中心 ui
     *
     * @return 数据中心 ID
     */
    private static long getDataCenter() {
        long currentUserId = UserServiceHelper.getCurrentUserId();
        // Stays 0 when no enabled destination account exists, and that 0 is then written into the
        // form.
        long dataCenter = 0;

        QFilter logsFilter = new QFilter("opuser.id", "=", currentUserId);
        // Only the current user's log entries with these operation types count toward the default.
        logsFilter.and(new QFilter("optype", "in", new String[]{"1", "4", "5"}));
        QFilter enableFilter = new QFilter("enable", "=", "1");
        List<Object> enableDataCenterIds = QueryServiceHelper.queryPrimaryKeys("ricc_destaccount", enableFilter.toArray(), null, -1);

        if (!enableDataCenterIds.isEmpty()) {
            // The log's target must still be enabled; sorting by optime descending with a limit of
            // 1 yields the most recent one.
            logsFilter.and("targetdatacenter.id", "in", enableDataCenterIds);
            DynamicObject[] logs = BusinessDataServiceHelper.load("ricc_log", "targetdatacenter", logsFilter.toArray(), "optime desc", 1);
            if (logs != null && logs.length > 0) {
                dataCenter = ((DynamicObject) logs[0].get("targetdatacenter")).getLong("id");
            } else {
                // Used when the user has no matching log but enabled accounts exist.
                dataCenter = CommonQuery.getDefaultDataCenter();
            }
        }

        return dataCenter;
    }

    /**
     * 获取目标环境账号的登录参数
     *
     * @param id 数据中心 ID
     */
    public static Map<String, Object> destAccountLoginParams(long id, String targetDataCenter) {

        Map<String, Object> loginParams = new HashMap<>(5);

        // An unknown id returns an empty map rather than null, so callers must check for missing
        // keys.
        boolean isExists = QueryServiceHelper.exists("ricc_destaccount", id);
        if (!isExists) {
            return loginParams;
        }

        DynamicObject destAccount = BusinessDataServiceHelper.loadSingle(id, "ricc_destaccount");

        loginParams.put("evnurl", destAccount.getString("evnurl"));
        loginParams.put("appsecuret", destAccount.getString("appsecuret"));
        // The second argument is stored under the user key, not the data center key.
        loginParams.put("targetdatacenteruser", targetDataCenter);
        loginParams.put("accountId", destAccount.getString("number"));
        loginParams.put("evntype", destAccount.getString("evntype"));

        return loginParams;
    }


    /**
     * 传输并同步可用性设置
     */
    public static void setTransferAndSynEnable(DynamicObject tarEvn, IFormView view) {
        // A null environment, or a type that maps to no role, leaves the form unchanged.
        if (tarEvn != null) {
            // 目标关联环境类型
            String tarEvnType = tarEvn.getString("evntype");
            EnvRoleEnum tarEnvRole = EnvRoleEnum.fromVal(tarEvnType);
            // 检查目标环境角色的 远程同步选项
            if (tarEnvRole != null) {
                boolean canRemoteSyn = SysParaUtil.hasPermInEnvType(tarEnvRole.getVal(), ConfigControlItems.CAN_REMOTE_SYNC.getValue());
                // Resetting transfercontrol keeps a disabled transfer-and-sync choice from staying
                // selected.
                if (!canRemoteSyn) {
                    view.setEnable(false, "transferandsyn");
                    view.getModel().setValue("transfercontrol", "transfer");
                } else {
                    view.setEnable(true, "transferandsyn");
                }
            }
        }
    }
}
