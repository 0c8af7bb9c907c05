/*
 * Maps environment type codes 1 to 4 to roles. fromVal scans every constant and returns null for
 * any other code, null included, because equals is called on the constant's code.
 */
package kd.sys.ricc.common.enums;

/**
 * 环境角色，值为目标环境账号的环境类型
 */
public enum EnvRoleEnum {
    DEV("1"), TEST("2"), PRE("3"), PROD("4");

    private final String val;

    EnvRoleEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }

    /**
     * @return 环境类型对应的角色，不认识的类型返回 null
     */
    public static EnvRoleEnum fromVal(String val) {
        for (EnvRoleEnum role : values()) {
            if (role.val.equals(val)) {
                return role;
            }
        }
        return null;
    }
}
