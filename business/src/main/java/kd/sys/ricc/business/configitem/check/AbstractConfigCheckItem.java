/*
 * Base for configuration-item checks. A subclass runs doAction on a parameter map and stores its
 * verdict and log in the two fields. Callers read them back afterwards, as the tests do after each
 * doAction call.
 */
package kd.sys.ricc.business.configitem.check;

import java.util.Map;

/**
 * 配置项检查项，检查后留下结果（success / failed / ignore）和日志
 */
public abstract class AbstractConfigCheckItem {
	private String checkResult;
	private String log;

	/**
	 * @param paramsMap "configItem" 为配置项实体数据包
	 */
	public abstract void doAction(Map<String, Object> paramsMap);

	public String getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}
}
