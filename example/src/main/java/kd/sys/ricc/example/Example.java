/*
 * Runs the app's configuration checks, transfer helpers and Excel data packet against the
 * in-memory platform and prints what each returns. Every step reads state that earlier steps leave
 * in static stores (entity types, list forms, saved records, open pages and uploaded files), so
 * the blocks must run in this order. Metadata is registered first. A config item is then checked,
 * and destination accounts and logs are seeded before TransferUtil fills a page. Last, two of
 * three demo rows are selected and exported to a temporary folder, and the exported file is
 * uploaded and imported back.
 */
package kd.sys.ricc.example;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.FormMetadataCache;
import kd.bos.mvc.FormView;
import kd.bos.mvc.SessionManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.sys.ricc.business.configitem.check.AbstractConfigCheckItem;
import kd.sys.ricc.business.configitem.check.configcheckitems.*;
import kd.sys.ricc.business.datapacket.core.impl.impt.ExcelDataPacketImpl;
import kd.sys.ricc.business.datapacket.core.model.SdpInputParams;
import kd.sys.ricc.business.datapacket.core.model.SdpOutputParams;
import kd.sys.ricc.business.datapacket.schedule.AddPacketProgress;
import kd.sys.ricc.common.util.TransferUtil;

/** Does the host's part: puts records into the stand-in, calls the app's jobs and prints each result. */
public class Example {

	/**
	 * Takes alternating name and value arguments, so an odd count throws
	 * ArrayIndexOutOfBoundsException and a name that is not a String throws ClassCastException.
	 * The record is saved before it is returned, so a nested record passed as a value already has
	 * an id.
	 */
	private static DynamicObject record(String entity, Object... values) {
		DynamicObject record = new DynamicObject(entity);
		for (int i = 0; i < values.length; i += 2) {
			record.set((String) values[i], values[i + 1]);
		}
		BusinessDataServiceHelper.save(record);
		return record;
	}

	public static void main(String[] args) throws Exception {
		MainEntityType.register("ricc_demo").field("number", "fnumber").field("name", "fname").field("remark", "")
				.operation("importdata", "importdata", "imp");
		// Without these list forms, SessionManager.showForm throws IllegalStateException for
		// ricc_demo or ricc_configitems.
		FormMetadataCache.registerListForm("ricc_demo");
		FormMetadataCache.registerListForm("ricc_configitems");
		PermissionServiceHelper.grant(RequestContext.get().getCurrUserId(), "ricc_demo", "imp");

		// Arguments are evaluated inner first, so bos_formmeta is saved before ricc_page and both
		// before the config item. With no earlier saves, their ids are 100001, 100002 and 100003.
		// The nesting lets the dotted name page.basedatafield.number resolve to ricc_demo.
		DynamicObject item = record("ricc_configitems", "number", "ricc_demo", "name", "演示", "pagetype", "bos_list",
				"importtype", "excel", "canexportall", true,
				"page", record("ricc_page", "basedatafield", record("bos_formmeta", "number", "ricc_demo")));
		// Each check is a new instance, and every check gets the same item under the key
		// configItem. Its result and log are read only after doAction returns.
		for (AbstractConfigCheckItem check : new AbstractConfigCheckItem[] {new DataBaseFieldsCheck(), new DataPreviewCheck(),
				new DynamicFormImportTypeCheck(), new ExcelImportOpCheck(), new JsonImportSaveOpCheck()}) {
			check.doAction(Collections.singletonMap("configItem", item));
			System.out.printf("%s: %s %s%n", check.getClass().getSimpleName(), check.getCheckResult(), check.getLog());
		}

		DynamicObject test = record("ricc_destaccount", "number", "test", "enable", "1", "evntype", "2", "isdefault", true);
		DynamicObject prod = record("ricc_destaccount", "number", "prod", "enable", "1", "evntype", "4");
		DynamicObject user = record("bos_user", "id", RequestContext.get().getCurrUserId());
		record("ricc_log", "targetdatacenter", test, "opuser", user, "optype", "1", "optime", 1L, "targetdatacenteruser", "13800000001");
		record("ricc_log", "targetdatacenter", prod, "opuser", user, "optype", "4", "optime", 2L, "targetdatacenteruser", "13800000002");
		record("ricc_sysparam", "envtype", "4", "controlitem", "canremotesync");
		FormView view = SessionManager.getCurrent().show();
		TransferUtil.setDefaultCenterAndUser(view);
		// The unboxing cast throws NullPointerException if TransferUtil left targetdatacenter
		// unset, and ClassCastException if it stored anything but a Long.
		long center = (Long) view.getValue("targetdatacenter");
		System.out.printf("default center %s, user %s%n", center, view.getValue("targetdatacenteruser"));
		DynamicObject target = BusinessDataServiceHelper.loadSingle(center, "ricc_destaccount");
		view.setValue("targetdatacenter", target);
		TransferUtil.setTransferControl(view);
		TransferUtil.setTransferAndSynEnable(target, view);
		System.out.printf("transfer control %s, transferandsyn enabled %s%n", view.getValue("transfercontrol"),
				view.isEnable("transferandsyn"));
		System.out.println("login params " + TransferUtil.destAccountLoginParams(center, (String) view.getValue("targetdatacenteruser")));

		FormView list = SessionManager.getCurrent().show();
		// The rows are created out of order and A02 is left unselected, so the selection holds A03
		// and then A01; an ascending sort on number puts them as A01, A03.
		for (String number : new String[] {"A03", "A01", "A02"}) {
			DynamicObject row = record("ricc_demo", "number", number, "name", "名称" + number);
			if (!"A02".equals(number)) {
				list.getSelectedRows().add(new ListSelectedRow(row.getPkValue(), number, row.getString("name")));
			}
		}
		Map<String, Object> param = new HashMap<>();
		param.put("entityname", "演示");
		param.put("entitynumber", "ricc_demo");
		param.put("pageId", list.getPageId());
		param.put("sortfield", "number");
		param.put("sortway", "asc");
		SdpInputParams in = new SdpInputParams();
		in.setSelectRows(list.getSelectedRows());
		in.setAddPacketProgress(new AddPacketProgress());
		in.setParam(param);
		in.setLocalPath(Files.createTempDirectory("ricc").toString());
		SdpOutputParams out = new ExcelDataPacketImpl().exportPacket(in);
		System.out.printf("export %s %s %s%n%s", out.isSuccess(), out.getExportFilePath(), out.getMessage(), out.getSelectedInfo());

		// A new map replaces the export parameters, but the same input object keeps its selected
		// rows, progress and local path.
		param = new HashMap<>();
		// The export path must name an existing file or FileInputStream throws. upload keeps the
		// bytes under packet/demo.xlsx and returns that path, which becomes the file URL.
		param.put("fileUrl", FileServiceFactory.getAttachmentFileService().upload("packet/demo.xlsx",
				new FileInputStream(out.getExportFilePath())));
		param.put("fileName", "demo.xlsx");
		param.put("billFormId", "ricc_demo");
		param.put("guideInfo", record("ricc_guide", "name", "演示"));
		in.setParam(param);
		out = new ExcelDataPacketImpl().importPacket(in);
		System.out.printf("import %s %s %s%n", out.isSuccess(), out.getParam(), out.getMessage());
	}
}
