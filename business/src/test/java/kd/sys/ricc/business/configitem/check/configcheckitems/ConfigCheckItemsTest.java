/*
 * Tests five configuration checks against stub entities. saved_bill maps its field to a column,
 * declares save and importdata operations and has a registered list form. unsaved_bill has a field
 * and an entry without columns and no operations. Each case saves a ricc_configitems record for
 * one entity, runs the check through doAction and asserts its verdict.
 */
package kd.sys.ricc.business.configitem.check.configcheckitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormMetadataCache;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.sys.ricc.business.configitem.check.AbstractConfigCheckItem;

class ConfigCheckItemsTest {

	@BeforeAll
	static void setUp() {
		MainEntityType.register("saved_bill").field("number", "fnumber").operation("save", "save", "")
				.operation("importdata", "importdata", "import");
		MainEntityType.register("unsaved_bill").field("number", "fnumber").field("remark", "").entry("tmpentry", "");
		FormMetadataCache.registerListForm("saved_bill");
	}

	/**
	 * Puts the entity number on the item and also nests it as page.basedatafield.number, then
	 * saves the item.
	 */
	private static DynamicObject item(String entity, String pageType, String importType, boolean canExportAll) {
		DynamicObject form = new DynamicObject("bos_formmeta");
		form.set("number", entity);
		DynamicObject page = new DynamicObject("ricc_page");
		page.set("basedatafield", form);
		DynamicObject item = new DynamicObject("ricc_configitems");
		item.set("number", entity);
		item.set("name", entity);
		item.set("pagetype", pageType);
		item.set("importtype", importType);
		item.set("canexportall", canExportAll);
		item.set("page", page);
		BusinessDataServiceHelper.save(item);
		return item;
	}

	private static String check(AbstractConfigCheckItem check, DynamicObject item, String result) {
		check.doAction(Collections.singletonMap("configItem", item));
		// The check's log is the assertion message, so a wrong verdict shows its reason.
		assertEquals(result, check.getCheckResult(), check.getLog());
		return check.getLog();
	}

	@Test
	void dataBaseFieldsCheck() {
		// The failing log must name the field and the entry that have no column, comma-joined
		// inside brackets.
		assertTrue(check(new DataBaseFieldsCheck(), item("unsaved_bill", "bos_list", "json", false), "failed")
				.contains("【remark,tmpentry】"));
		check(new DataBaseFieldsCheck(), item("saved_bill", "bos_list", "json", false), "success");
		// A bos_dynamicform page type is ignored even for the entity that fails as a list.
		check(new DataBaseFieldsCheck(), item("unsaved_bill", "bos_dynamicform", "json", false), "ignore");
	}

	@Test
	void dataPreviewCheck() {
		// Ignored for unsaved_bill even with canexportall, and for saved_bill when canexportall is
		// false.
		check(new DataPreviewCheck(), item("unsaved_bill", "bos_list", "json", true), "ignore");
		check(new DataPreviewCheck(), item("saved_bill", "bos_list", "json", false), "ignore");
		assertTrue(check(new DataPreviewCheck(), item("saved_bill", "bos_list", "json", true), "failed")
				.contains("errorInfo"));
		// The same input that failed above passes once ricc_configitems also has a registered list
		// form.
		FormMetadataCache.registerListForm("ricc_configitems");
		check(new DataPreviewCheck(), item("saved_bill", "bos_list", "json", true), "success");
	}

	@Test
	void dynamicFormImportTypeCheck() {
		// For dynamic forms the excel import type fails and plugin passes; list pages are ignored.
		check(new DynamicFormImportTypeCheck(), item("saved_bill", "bos_dynamicform", "excel", false), "failed");
		check(new DynamicFormImportTypeCheck(), item("saved_bill", "bos_dynamicform", "plugin", false), "success");
		check(new DynamicFormImportTypeCheck(), item("saved_bill", "bos_list", "json", false), "ignore");
	}

	@Test
	void excelImportOpCheck() {
		// Excel import needs an importdata operation, which only saved_bill declares; json import
		// is ignored.
		check(new ExcelImportOpCheck(), item("unsaved_bill", "bos_list", "excel", false), "failed");
		check(new ExcelImportOpCheck(), item("saved_bill", "bos_list", "excel", false), "success");
		check(new ExcelImportOpCheck(), item("unsaved_bill", "bos_list", "json", false), "ignore");
	}

	@Test
	void jsonImportSaveOpCheck() {
		// JSON import needs a save operation, which only saved_bill declares; excel import is
		// ignored.
		check(new JsonImportSaveOpCheck(), item("unsaved_bill", "bos_list", "json", false), "failed");
		check(new JsonImportSaveOpCheck(), item("saved_bill", "bos_list", "json", false), "success");
		check(new JsonImportSaveOpCheck(), item("unsaved_bill", "bos_list", "excel", false), "ignore");
	}
}
