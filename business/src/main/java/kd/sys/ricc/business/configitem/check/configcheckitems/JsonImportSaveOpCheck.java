/*
 * For configuration items whose transfer type is json, checks through
 * ConfigCheckItemUtil.isHaveOpType that the page's entity defines a save operation. A missing save
 * operation fails the check and its presence succeeds; items with any other transfer type are
 * ignored with a log.
 */
package kd.sys.ricc.business.configitem.check.configcheckitems;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.sys.ricc.business.configitem.check.AbstractConfigCheckItem;
import kd.sys.ricc.business.configitem.check.util.ConfigCheckItemUtil;

public class JsonImportSaveOpCheck extends AbstractConfigCheckItem {

	@Override
	public void doAction(Map<String, Object> paramsMap) {
		DynamicObject configItem = (DynamicObject) paramsMap.get("configItem");// 配置项实体数据包
		String importType = configItem.getString("importtype"); // 传输方式
		// A null value or one in different case is also treated as not json, so such items are
		// ignored.
		if (!"json".equals(importType)) {
			super.setCheckResult("ignore");
			String log = ResManager.loadKDString("该配置项的传输方式不是JSON引入引出，无须检查。",
					"JsonImportSaveOpCheck_1", "sys-ricc-platform");
			super.setLog(log);
			return;
		} // 传输方式不为JSON，不需要检查保存操作

		// This requires the item's page reference to be set; the entity number comes from its
		// basedatafield.number.
		String pageNumber = ((DynamicObject) configItem.get("page")).getString("basedatafield.number");// 列表表单编号
		// 调用通用方法，判断列表表单中是否存在保存操作
		boolean haveSaveOp = ConfigCheckItemUtil.isHaveOpType(pageNumber, "save");
		// 列表界面不存在保存操作按钮，记录失败原因并返回，否则记录成功进行下一项
		if (!haveSaveOp) {
			// Returning after "failed" keeps the result from being overwritten with success.
			super.setCheckResult("failed");
			String log = ResManager.loadKDString("传输方式为JSON引入引出，但配置项实体无保存操作，会造成数据同步错误，建议修改增加配置项保存操作。",
					"JsonImportSaveOpCheck_0", "sys-ricc-platform");
			super.setLog(log);
			return;
		}
		super.setCheckResult("success");
	}

}
