/*
 * Drives a form from the current session without a user. openFormView gives a pageId,
 * batchInvokeAction on that page returns a callback, and findPageId pulls out any page that
 * callback opened.
 */
package kd.sys.ricc.business.configitem.check.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.SessionManager;
import kd.sys.ricc.common.util.StringUtils;

/**
 * 在后台打开表单并模拟界面操作
 */
public class FormViewUtil {
	private static final Log logger = LogFactory.getLog(FormViewUtil.class);

	/**
	 * @return 打开的页面 pageId，打不开时为空
	 */
	public static String openFormView(ListShowParameter showParameter) {
		try {
			return SessionManager.getCurrent().showForm(showParameter);
		} catch (RuntimeException e) {
			logger.error("打开表单失败。", e);
			return "";
		}
	}

	/**
	 * @return 界面返回的指令（callback）
	 */
	public static String batchInvokeAction(String appId, String pageId, String actions) {
		return SessionManager.getCurrent().batchInvokeAction(appId, pageId, actions);
	}

	/**
	 * @return 指令中打开的页面 pageId，没有则为空
	 */
	public static String findPageId(String callBack) {
		// The callback must be a JSON array of objects, and the first entry with a non-empty
		// pageId wins.
		for (Object action : JSON.parseArray(callBack)) {
			String pageId = ((JSONObject) action).getString("pageId");
			if (StringUtils.isNotEmpty(pageId)) {
				return pageId;
			}
		}
		return "";
	}
}
