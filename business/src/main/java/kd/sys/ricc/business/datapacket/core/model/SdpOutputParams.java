/*
 * Result of an export or import: a success flag, an accumulating message, the exported file path,
 * a text summary of the selected rows and an extra parameter map.
 */
package kd.sys.ricc.business.datapacket.core.model;

import java.util.Map;

public class SdpOutputParams {
	private boolean success;
	/**
	 * Created once and only appended to, so messages from successive steps run together with no
	 * separator; getMessage returns a snapshot string.
	 */
	private final StringBuilder message = new StringBuilder();
	private String exportFilePath;
	private String selectedInfo;
	private Map<String, Object> param;

	public boolean isSuccess() {
		return success;
	}

	public SdpOutputParams setSuccess(boolean success) {
		this.success = success;
		return this;
	}

	public String getMessage() {
		return message.toString();
	}

	public SdpOutputParams append(String msg) {
		message.append(msg);
		return this;
	}

	/**
	 * Appends the text, then the exception's message with nothing between. For example "failed: "
	 * with message "x" gives "failed: x", and a null message appends "null".
	 */
	public SdpOutputParams append(String msg, Exception e) {
		return append(msg).append(e.getMessage());
	}

	public String getExportFilePath() {
		return exportFilePath;
	}

	public void setExportFilePath(String exportFilePath) {
		this.exportFilePath = exportFilePath;
	}

	public String getSelectedInfo() {
		return selectedInfo;
	}

	public void setSelectedInfo(String selectedInfo) {
		this.selectedInfo = selectedInfo;
	}

	public Map<String, Object> getParam() {
		return param;
	}

	public void setParam(Map<String, Object> param) {
		this.param = param;
	}
}
