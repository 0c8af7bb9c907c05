/*
 * Contract for one transfer format: export and import both take an SdpInputParams and report
 * through an SdpOutputParams.
 */
package kd.sys.ricc.business.datapacket.core;

import kd.sys.ricc.business.datapacket.core.model.SdpInputParams;
import kd.sys.ricc.business.datapacket.core.model.SdpOutputParams;

/**
 * 一种传输方式的数据包：打包（引出）与引入
 */
public interface ISubDataPacket {

	SdpOutputParams exportPacket(SdpInputParams inParams);

	SdpOutputParams importPacket(SdpInputParams inParams);
}
