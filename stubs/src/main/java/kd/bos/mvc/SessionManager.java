package kd.bos.mvc;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.form.FormMetadataCache;
import kd.bos.list.ListShowParameter;

/** Stand-in of the host platform: the open pages of the session and the form engine acting on them. */
public class SessionManager {
	private static final SessionManager CURRENT = new SessionManager();
	private final Map<String, FormView> views = new ConcurrentHashMap<>();

	public static SessionManager getCurrent() {
		return CURRENT;
	}

	public FormView getViewNoPlugin(String pageId) {
		return views.get(pageId);
	}

	/** Opens a new page. */
	public FormView show() {
		FormView view = new FormView(UUID.randomUUID().toString());
		views.put(view.getPageId(), view);
		return view;
	}

	/** Shows a list; its bill form must have a list form. */
	public String showForm(ListShowParameter parameter) {
		if (FormMetadataCache.getListFormConfig(parameter.getBillFormId()) == null) {
			throw new IllegalStateException("单据" + parameter.getBillFormId() + "没有列表表单");
		}
		return show().getPageId();
	}

	/**
	 * Runs client actions on a page and answers the callback actions: an itemClick shows a new
	 * page, an unknown page answers its errorInfo.
	 */
	public String batchInvokeAction(String appId, String pageId, String actions) {
		if (!views.containsKey(pageId)) {
			return callback("errorInfo", "页面" + pageId + "不存在或已关闭");
		}
		for (Object action : JSON.parseArray(actions)) {
			if ("itemClick".equals(((JSONObject) action).getString("methodName"))) {
				return callback("pageId", show().getPageId());
			}
		}
		return "[]";
	}

	private static String callback(String key, String value) {
		return JSON.toJSONString(Collections.singletonList(Collections.singletonMap(key, value)));
	}
}
