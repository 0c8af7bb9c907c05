/*
 * Fails a configuration item whose page type is bos_dynamicform and whose transfer type is json or
 * excel; other transfer types pass, and items of any other page type are ignored with a log.
 */
package kd.sys.ricc.business.configitem.check.configcheckitems;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.sys.ricc.business.configitem.check.AbstractConfigCheckItem;

/**
 * 动态表单类型的传输方式检查，如果为动态表单，则传输方式为插件或微服务
 */
public class DynamicFormImportTypeCheck extends AbstractConfigCheckItem {

	@Override
	public void doAction(Map<String, Object> paramsMap) {
		DynamicObject configItem = (DynamicObject) paramsMap.get("configItem");// 配置项实体数据包
		String pageType = configItem.getString("pagetype");
		if ("bos_dynamicform".equals(pageType)) {
			// 页面为动态表单时，检测传输方式，传输方式为JSON或Excel时，配置项不可做数据交换
			String importType = configItem.getString("importtype"); // 传输方式
			// Both comparisons are case-sensitive, and because the literal is the receiver they
			// are null-safe, so a missing importtype results in success.
			if ("json".equals(importType) || "excel".equals(importType)) {
				super.setCheckResult("failed");
				String log = ResManager.loadKDString(
						"页面类型为动态表单，但传输方式为JSON或Excel，会造成数据传输错误,建议修改传输方式为插件或微服务引入引出，通过代码实现。", "DynamicFormImportTypeCheck_0",
						"sys-ricc-platform");
				super.setLog(log);
			} else {
				super.setCheckResult("success");
			}
			return;

		}
		super.setCheckResult("ignore");
		String log = ResManager.loadKDString("该配置项的列表表单类型不是动态表单，无需检查。",
				"DynamicFormImportTypeCheck_1", "sys-ricc-platform");
		super.setLog(log);
	}

}
