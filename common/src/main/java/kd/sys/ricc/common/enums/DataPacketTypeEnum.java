/*
 * Carries the packet type code; config is also the packetType value the packet tests send.
 */
package kd.sys.ricc.common.enums;

/**
 * 传输包类型
 */
public enum DataPacketTypeEnum {
    CONFIG("config");

    private final String val;

    DataPacketTypeEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
