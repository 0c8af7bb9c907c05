/*
 * Runs the Excel packet end to end against in-memory stubs. Export writes an .xlsx of ricc_demo
 * records and summarises the selection; import uploads bytes and reads them back, alone or from a
 * zip. Each test starts from a cleared store with records A03, A01, A02 saved in that order, user
 * 1 granted imp on ricc_demo, and a fresh list view whose selection tests fill.
 */
package kd.sys.ricc.business.datapacket.core.impl.impt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.mvc.FormView;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.sys.ricc.business.datapacket.core.model.SdpInputParams;
import kd.sys.ricc.business.datapacket.core.model.SdpOutputParams;
import kd.sys.ricc.business.datapacket.schedule.AddPacketProgress;

class ExcelDataPacketImplTest {
	/**
	 * JUnit supplies a new temporary directory per test, used as the export's local path.
	 */
	@TempDir
	Path dir;
	private final DynamicObject[] records = new DynamicObject[3];
	private FormView list;

	@BeforeEach
	void setUp() {
		BusinessDataServiceHelper.clear();
		MainEntityType.register("ricc_demo").field("number", "fnumber").field("name", "fname")
				.operation("importdata", "importdata", "imp");
		MainEntityType.register("ricc_noimport").field("number", "fnumber");
		// Only user 1 is granted, which the refusal test relies on when it switches to user 2.
		PermissionServiceHelper.grant(1L, "ricc_demo", "imp");
		String[] numbers = {"A03", "A01", "A02"};
		for (int i = 0; i < 3; i++) {
			records[i] = new DynamicObject("ricc_demo");
			records[i].set("number", numbers[i]);
			records[i].set("name", "name" + numbers[i]);
			BusinessDataServiceHelper.save(records[i]);
		}
		list = SessionManager.getCurrent().show();
	}

	/**
	 * templateId "" and null both export, while an id like 123 is refused. filters travel in
	 * custparam to narrow the exported records.
	 */
	private SdpOutputParams export(String sortField, String templateId, QFilter[] filters) {
		Map<String, Object> param = new HashMap<>();
		param.put("entityname", "演示");
		param.put("entitynumber", "ricc_demo");
		param.put("pageId", list.getPageId());
		param.put("importtemplateid", templateId);
		param.put("sortfield", sortField);
		param.put("sortway", "asc");
		param.put("custparam", Collections.singletonMap("filters", filters));
		SdpInputParams in = new SdpInputParams();
		in.setSelectRows(list.getSelectedRows());
		in.setAddPacketProgress(new AddPacketProgress());
		in.setParam(param);
		in.setLocalPath(dir.toString());
		return new ExcelDataPacketImpl().exportPacket(in);
	}

	/**
	 * A null importType sends packetType data, and any other value sends config. number is the key
	 * field.
	 */
	private static SdpOutputParams importFile(String formId, String fileName, byte[] data, String importType) throws Exception {
		DynamicObject guideInfo = new DynamicObject("ricc_guide");
		guideInfo.set("name", "演示");
		guideInfo.set("dataimporttype", importType);
		guideInfo.set("keyfields", ",number,");
		Map<String, Object> param = new HashMap<>();
		param.put("fileUrl", FileServiceFactory.getAttachmentFileService().upload("in/" + fileName, new ByteArrayInputStream(data)));
		param.put("fileName", fileName);
		param.put("billFormId", formId);
		param.put("packetType", importType == null ? "data" : "config");
		param.put("guideInfo", guideInfo);
		SdpInputParams in = new SdpInputParams();
		in.setParam(param);
		return new ExcelDataPacketImpl().importPacket(in);
	}

	private static int dataRows(String path) throws Exception {
		try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(path))) {
			// getLastRowNum is zero-based, so with the header in row 0 it equals the count of data
			// rows.
			return workbook.getSheetAt(0).getLastRowNum();
		}
	}

	@Test
	void exportsTheSelectedRowsSortedAndImportsThemBack() throws Exception {
		// A03 is selected before A01, and sorting by number must put A01 first in both file and
		// summary.
		list.getSelectedRows().add(new ListSelectedRow(records[0].getPkValue(), "A03", "nameA03"));
		list.getSelectedRows().add(new ListSelectedRow(records[1].getPkValue(), "A01", "nameA01"));
		SdpOutputParams out = export("number", "", null);
		assertTrue(out.isSuccess(), out.getMessage());
		assertEquals(dir.toString(), Paths.get(out.getExportFilePath()).getParent().toString());
		assertEquals(2, dataRows(out.getExportFilePath()));
		// The summary is CommonConstant's header with 演示 filled into both %s, then one line per
		// row: serial, number, name, separated by double tabs.
		assertEquals(String.format("序号\t\t演示编码\t\t演示名称%n1\t\tA01\t\tnameA01%n2\t\tA03\t\tnameA03%n"), out.getSelectedInfo());

		// The stored name is changed before import, and the data-packet import restores it from
		// the file.
		records[0].set("name", "changed");
		byte[] file = Files.readAllBytes(Paths.get(out.getExportFilePath()));
		SdpOutputParams in = importFile("ricc_demo", "demo.xlsx", file, null);
		assertTrue(in.isSuccess(), in.getMessage());
		assertEquals(2, in.getParam().get("successCount"));
		assertEquals("nameA03", records[0].getString("name"));

		in = importFile("ricc_demo", "demo.xlsx", file, "new");
		assertFalse(in.isSuccess());
		assertEquals(2, in.getParam().get("failedCount"));
		assertTrue(in.getMessage().startsWith("共2行，成功0行，失败2行。第2行：数据已存在"), in.getMessage());
	}

	@Test
	void exportsUnsortedSelectionWithIdsWhenARowIsUnnamed() {
		// A selected row with an empty number and a null name makes the summary use the id header.
		// That row prints its primary key and an empty name; the other keeps its number and name.
		list.getSelectedRows().add(new ListSelectedRow(records[0].getPkValue(), "A03", "nameA03"));
		list.getSelectedRows().add(new ListSelectedRow(records[1].getPkValue(), "", null));
		assertEquals(String.format("序号\t\t演示id%n1\t\tA03\t\tnameA03%n2\t\t%s\t\t%n", records[1].getPkValue()),
				export("", null, null).getSelectedInfo());
	}

	@Test
	void exportsAllOrSaysWhatIsMissing() throws Exception {
		// With nothing selected all three records are exported.
		SdpOutputParams out = export("", null, null);
		assertTrue(out.isSuccess(), out.getMessage());
		assertEquals(3, dataRows(out.getExportFilePath()));
		// A filter that matches nothing yields the no-data message instead of a file.
		assertEquals("暂无数据可以引出。", export("", null, new QFilter("number", "=", "none").toArray()).getMessage());
		assertTrue(export("", "123", null).getMessage().startsWith("引入引出模板已被删除或尚未配置"));
	}

	@Test
	void importsBothFilesOfAZip() throws Exception {
		// One export of all three records is written as two zip entries after the store is
		// cleared. a.xlsx then creates 3 records, and b.xlsx finds them existing.
		byte[] file = Files.readAllBytes(Paths.get(export("", null, null).getExportFilePath()));
		BusinessDataServiceHelper.clear();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			for (String name : new String[] {"a.xlsx", "b.xlsx"}) {
				out.putNextEntry(new ZipEntry(name));
				out.write(file);
			}
		}
		SdpOutputParams in = importFile("ricc_demo", "demo.zip", zip.toByteArray(), "new");
		// Counts sum across files: 3 successes, 3 failures and 3 stored records, with one
		// bracketed report per file.
		assertEquals(3, in.getParam().get("successCount"));
		assertEquals(3, in.getParam().get("failedCount"));
		assertTrue(in.getMessage().contains("【a.xlsx】：共3行，成功3行") && in.getMessage().contains("【b.xlsx】：共3行，成功0行"));
		assertEquals(3, BusinessDataServiceHelper.load("ricc_demo", "", null, "", -1).length);
		in = importFile("ricc_demo", "bad.zip", Arrays.copyOf(zip.toByteArray(), 100), "new");
		assertFalse(in.isSuccess());
		assertNull(in.getParam(), in.getMessage());
	}

	@Test
	void importRefusesWithoutOperationPermissionOrExcelFile() throws Exception {
		// The missing-operation, wrong-extension and missing-permission refusals are each reached
		// with empty content; a.txt also leaves param null.
		assertTrue(importFile("ricc_noimport", "a.xlsx", new byte[0], null).getMessage().contains("没有引入操作"));
		SdpOutputParams out = importFile("ricc_demo", "a.txt", new byte[0], null);
		assertTrue(out.getMessage().contains("无法识别为excel文件") && out.getParam() == null);
		// The finally restores user 1, since setUp does not reset the current user for later
		// tests.
		RequestContext.get().setCurrUserId(2L);
		try {
			assertTrue(importFile("ricc_demo", "a.xlsx", new byte[0], null).getMessage().contains("没有对应页面的引入权限"));
		} finally {
			RequestContext.get().setCurrUserId(1L);
		}
	}
}
