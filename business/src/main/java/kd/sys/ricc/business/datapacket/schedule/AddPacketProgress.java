/*
 * Holds the progress value, description and custom data for adding records to a packet. Only
 * setters exist, and ScheduleUtil is what writes them.
 */
package kd.sys.ricc.business.datapacket.schedule;

import java.util.Map;

/**
 * 添加到传输包的进度
 */
public class AddPacketProgress {
	private int progress;
	private String desc;
	private Map<String, Object> custData;

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setCustData(Map<String, Object> custData) {
		this.custData = custData;
	}
}
