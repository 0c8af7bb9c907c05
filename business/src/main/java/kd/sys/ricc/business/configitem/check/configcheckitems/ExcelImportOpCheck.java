/*
 * For configuration items whose transfer type is excel, checks through
 * ConfigCheckItemUtil.isHaveOpType that the page's entity defines an importdata operation. Missing
 * the operation fails the check and having it succeeds; other transfer types are ignored with a
 * log.
 */
package kd.sys.ricc.business.configitem.check.configcheckitems;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.sys.ricc.business.configitem.check.AbstractConfigCheckItem;
import kd.sys.ricc.business.configitem.check.util.ConfigCheckItemUtil;

/**
 * Excel引入引出操作检查
 */
public class ExcelImportOpCheck extends AbstractConfigCheckItem {

	@Override
	public void doAction(Map<String, Object> paramsMap) {
		DynamicObject configItem = (DynamicObject) paramsMap.get("configItem");// 配置项实体数据包
		String importType = configItem.getString("importtype"); // 传输方式
		// A null value or one in different case is also treated as not excel, so such items are
		// ignored.
		if (!"excel".equals(importType)) {
			super.setCheckResult("ignore");
			String log = ResManager.loadKDString("该配置项的传输方式不是Excel引入引出，无须检查。",
					"ExcelImportOpCheck_1", "sys-ricc-platform");
			super.setLog(log);
			return;
		} // 传输方式不为Excel，不需要检查引入引出操作

		// This requires the item's page reference to be set; the entity number comes from its
		// basedatafield.number.
		String pageNumber = ((DynamicObject) configItem.get("page")).getString("basedatafield.number");// 列表表单编号
		// 调用通用方法，判断列表表单中是否存在引入引出操作
		boolean haveImportOp = ConfigCheckItemUtil.isHaveOpType(pageNumber, "importdata");
		// 列表界面不存在引入引出操作按钮，记录失败原因并返回，否则记录成功进行下一项
		if (!haveImportOp) {
			// The log explains that packing and synchronisation would go wrong, and the return
			// keeps the result from being overwritten with success.
			super.setCheckResult("failed");
			String log = ResManager.loadKDString(
					"传输方式为Excel引入引出，但配置项实体无引入引出操作，会造成数据打包和同步错误，建议评估修改配置项使用JSON引入引出或其他传输方式。", "ExcelImportOpCheck_0",
					"sys-ricc-platform");
			super.setLog(log);
			return;
		}
		super.setCheckResult("success");
	}

}
