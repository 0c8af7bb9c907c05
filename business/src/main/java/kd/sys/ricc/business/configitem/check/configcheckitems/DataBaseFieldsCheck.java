/*
 * Checks whether the entity behind a configuration item's page has fields or entries that are not
 * saved to the database, since transfer could lose their data. Items whose page type is
 * bos_dynamicform are ignored. Otherwise PageChangeUtil reports the unsaved names for the entity
 * number, and the result and log are recorded through the base class setters.
 */
package kd.sys.ricc.business.configitem.check.configcheckitems;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.sys.ricc.business.configitem.check.AbstractConfigCheckItem;
import kd.sys.ricc.common.util.PageChangeUtil;
import kd.sys.ricc.common.util.StringUtils;

/**
 * 基础资料配置项数据库字段检查
 */
public class DataBaseFieldsCheck extends AbstractConfigCheckItem {
	@Override
	public void doAction(Map<String, Object> paramsMap) {
		DynamicObject configItem = (DynamicObject) paramsMap.get("configItem");// 配置项实体数据包
		/** 排除全局动态表单配置项 **/
		String pageType = configItem.getString("pagetype");
		// The early return after "ignore" keeps the page lookup below from running for dynamic
		// forms.
		if ("bos_dynamicform".equals(pageType)) { // 动态表单不需要校验
			super.setCheckResult("ignore");
			String log = ResManager.loadKDString("配置项为动态表单，无需检查。", "DataBaseFieldsCheck_0",
					"sys-ricc-platform");
			super.setLog(log);
			return;

		}
		String pageNumber = ((DynamicObject) configItem.get("page")).getString("basedatafield.number");
		// 返回基础资料没有保存到实体的字段和分录
		String noSaveFieldsOrEntry = PageChangeUtil.getNoSaveFieldsOrEntry(pageNumber);
		// Any non-empty string from PageChangeUtil counts as failure, and the whole string is
		// placed into the message at %1$s.
		if (!StringUtils.isEmpty(noSaveFieldsOrEntry)) {
			super.setCheckResult("failed");
			String log = String.format(
					ResManager.loadKDString(
							"存在数据库为空字段【%1$s】，传输可能会丢失该字段数据，建议先评估该字段是否为实际数据字段，如果确实需要传输可以使用Excel传输方式，并增加引入引出插件进行处理。",
							"DataBaseFieldsCheck_1", "sys-ricc-platform"),
					noSaveFieldsOrEntry);
			super.setLog(log);
			return;
		}
		super.setCheckResult("success");

	}
}
