/*
 * Verifies that a configuration item's data preview actually opens, by driving the configuration
 * list UI without a client through FormViewUtil. Items are ignored if they have no list form
 * config, have one of five fixed numbers, or have canexportall off. Otherwise the code opens the
 * ricc_configitems list and selects the item's row. It then clicks one-key pack, loads the pack
 * scheme page that opens, and clicks data preview on that page's first entry row. Each step needs
 * a page id that findPageId takes from the previous call's returned string, so the calls must run
 * in this order.
 */
package kd.sys.ricc.business.configitem.check.configcheckitems;

import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.list.ListShowParameter;
import kd.sys.ricc.business.configitem.check.AbstractConfigCheckItem;
import kd.sys.ricc.business.configitem.check.util.FormViewUtil;
import kd.sys.ricc.common.util.StringUtils;

/**
 * 数据预览检查
 */
public class DataPreviewCheck extends AbstractConfigCheckItem {

	@Override
	public void doAction(Map<String, Object> paramsMap) {
		DynamicObject configItem = (DynamicObject) paramsMap.get("configItem");// 配置项实体数据包
		// 获取配置项的编号和单据类型编号
		String pageNumber = configItem.getString("number");
		String entityNumber = configItem.getDynamicObject("page").getString("basedatafield.number"); // 单据编号

		// 根据单据编号获取列表表单配置
		FormConfig listFormConfig = FormMetadataCache.getListFormConfig(entityNumber);
		// 不是以下几种,且存在页面，才能做打包
		boolean forbiddenPreview = StringUtils.equals(pageNumber, "botp_crlist")
				|| StringUtils.equals(pageNumber, "bos_manageprinttpl")
				|| StringUtils.equals(pageNumber, "botp_wrlistcheckin")
				|| StringUtils.equals(pageNumber, "perm_role")
				|| StringUtils.equals(pageNumber, "gl_initbalance");
		// A null list form config means the entity has no list page to preview, so it is treated
		// like the fixed numbers listed above.
		if (listFormConfig == null || forbiddenPreview) {
			super.setCheckResult("ignore");
			String log = ResManager.loadKDString("配置项不支持数据预览。", "DataPreviewCheck_1", "sys-ricc-platform");
			super.setLog(log);
			return;
		}
		// 该配置项是否开启了批量打包方案，没开则不校验。
		boolean isBatchPackScheme = configItem.getBoolean("canexportall");
		// The check only runs when canexportall is on, because the pack scheme page used below is
		// reached through the one-key pack action.
		if (!isBatchPackScheme) {
			super.setCheckResult("ignore");
			String log = ResManager.loadKDString("配置项不支持批量打包，不做数据预览的检查。", "DataPreviewCheck_2", "sys-ricc-platform");
			super.setLog(log);
			return;
		}
		// 获取配置项列表视图
		// 加载动态表单打开方式
		ListShowParameter configListShowParam = new ListShowParameter();
		configListShowParam.setBillFormId("ricc_configitems");// 设置列表编号
		configListShowParam.setFormId("ricc_templatetreelist");// 设置表单编号
		String configListViewPageId = FormViewUtil.openFormView(configListShowParam);// 通过SDK通用方法打开动态表单
		// 定位配置项
		long itemId = (Long) configItem.getPkValue();// 主键
		String itemName = configItem.getString("name");// 名称
		String itemNumber = configItem.getString("number");// 编号

		// The simulated row click sends the item's primary key, number and name as the selected
		// row 0. Number and name go through JSON.toJSONString so that quotes or backslashes in
		// them stay valid inside the payload string.
		String param = "[{\"key\":\"billlistap\",\"methodName\":\"entryRowClick\",\"args\":[0,\"importtype\"],\"postData\":[{\"treeview\":{\"focus\":{\"id\":\"8609760E-EF83-4775-A9FF-CCDEC7C0B689\",\"parentid\":\"\",\"text\":\"全部\",\"isParent\":true}},\"billlistap\":{\"fieldKey\":\"importtype\",\"row\":0,\"selRows\":[0],\"selDatas\":[[\""
				+ itemId + "\"," + JSON.toJSONString(itemNumber) + "," + JSON.toJSONString(itemName) + ",\"C\"]],\"isClientNewRow\":false,\"clientNewRows\":\"\"}},[]]}]";
		FormViewUtil.batchInvokeAction("ricc", configListViewPageId, param);
		// 点击一键打包
		param = "[{\"key\":\"toolbarap\",\"methodName\":\"itemClick\",\"args\":[\"onekeypack\",\"onekeypack\"],\"postData\":[{},[]]}]";
		// The returned string is kept because findPageId takes the id of the page opened by
		// one-key pack from it.
		String callBackArg = FormViewUtil.batchInvokeAction("ricc", configListViewPageId, param);
		/* 加载批量打包弹窗 */
		param = "[{\"key\":\"\",\"methodName\":\"loadData\",\"args\":[],\"postData\":[]}]";// 弹窗加载数据的action
		String batchPackSchemePageId = FormViewUtil.findPageId(callBackArg);
		// loadData must run on the pack scheme page before its entries can be clicked.
		FormViewUtil.batchInvokeAction("ricc", batchPackSchemePageId, param);
		/* 点击数据预览 */
		param = "[{\"key\":\"packschemeentry\",\"methodName\":\"entryRowClick\",\"args\":[0],\"postData\":["
				+ "{\"packschemeentry\":{\"fieldKey\":\"action\",\"row\":0,\"selRows\":[0],\"selDatas\":[],\"isClientNewRow\":false,\"clientNewRows\":\"\"}},[]]},{\"key\":\"packschemeentry\","
				+ "\"methodName\":\"itemClick\",\"args\":[\"33TZ=2D6Q5+D\",\"datapreview\"],\"postData\":[{},[]]}]";
		// One batch sends two actions: it selects row 0 of packschemeentry, then fires the
		// datapreview item click for that row.
		String dataPreviewCallBackArg = FormViewUtil.batchInvokeAction("ricc", batchPackSchemePageId, param);
		/* 判断数据预览是否加载成功 */
		String dataPreviewF7PageId = FormViewUtil.findPageId(dataPreviewCallBackArg);
		// An empty page id means no preview page opened. The log then carries the returned text
		// from "errorInfo" onward.
		if (StringUtils.isEmpty(dataPreviewF7PageId)) {
			String log = String.format(
					ResManager.loadKDString("配置项数据预览失败，%1$s。", "DataPreviewCheck_0", "sys-ricc-platform"),
					dataPreviewCallBackArg.substring(dataPreviewCallBackArg.indexOf("errorInfo")));
			super.setCheckResult("failed");
			super.setLog(log);
			return;
		}
		super.setCheckResult("success");

	}

}
