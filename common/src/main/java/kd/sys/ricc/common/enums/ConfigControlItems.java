/*
 * Its codes match the controlitem values that SysParaUtil queries, e.g. canremotesync.
 */
package kd.sys.ricc.common.enums;

/**
 * 系统参数中按环境类型控制的配置项
 */
public enum ConfigControlItems {
    CAN_REMOTE_SYNC("canremotesync");

    private final String value;

    ConfigControlItems(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
