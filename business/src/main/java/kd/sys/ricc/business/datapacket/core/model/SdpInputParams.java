/*
 * Mutable carrier of the inputs to ISubDataPacket: the selected list rows, a progress object to
 * update, a free-form parameter map and the local folder for the packet. The packet test fills all
 * four for export but only the map for import, so each side may rely on only some of them.
 */
package kd.sys.ricc.business.datapacket.core.model;

import java.util.Map;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.sys.ricc.business.datapacket.schedule.AddPacketProgress;

public class SdpInputParams {
	private ListSelectedRowCollection selectRows;
	private AddPacketProgress addPacketProgress;
	private Map<String, Object> param;
	private String localPath;

	public ListSelectedRowCollection getSelectRows() {
		return selectRows;
	}

	public void setSelectRows(ListSelectedRowCollection selectRows) {
		this.selectRows = selectRows;
	}

	public AddPacketProgress getAddPacketProgress() {
		return addPacketProgress;
	}

	public void setAddPacketProgress(AddPacketProgress addPacketProgress) {
		this.addPacketProgress = addPacketProgress;
	}

	public Map<String, Object> getParam() {
		return param;
	}

	public void setParam(Map<String, Object> param) {
		this.param = param;
	}

	/**
	 * @return 传输包的本地目录
	 */
	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
