package kd.bos.ext.imsc.ricc.task;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.mvc.FormView;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in of the host platform's Excel export task: writes the entity's records, all (narrowed by
 * "filters") or those selected on the parent list page, to an .xlsx in the file service and
 * records a bos_exportlog whose id is the task's custom data "logid".
 */
public class RiccExportDataTask extends AbstractTask {

	@Override
	public void execute(RequestContext rc, Map<String, Object> params) throws Exception {
		String entity = (String) params.get("entitynumber");
		QFilter[] filters = (QFilter[]) params.get("filters");
		if (!Boolean.TRUE.equals(params.get("isExportAll"))) {
			FormView parent = SessionManager.getCurrent().getViewNoPlugin((String) params.get("pageId"));
			filters = new QFilter("id", "in", parent.getSelectedRows().getPrimaryKeyValues()).toArray();
		}
		DynamicObject[] rows = BusinessDataServiceHelper.load(entity, null, filters,
				params.get("sortfield") + " " + params.get("sortway"), -1);
		DynamicObject exportLog = new DynamicObject("bos_exportlog");
		exportLog.set("total", rows.length);
		exportLog.set("logs", "");
		if (rows.length > 0) {
			List<String> columns = new ArrayList<>(Collections.singletonList("id"));
			columns.addAll(MainEntityType.get(entity).getFields().keySet());
			try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				Sheet sheet = workbook.createSheet();
				for (int r = 0; r <= rows.length; r++) {
					Row row = sheet.createRow(r);
					for (int c = 0; c < columns.size(); c++) {
						row.createCell(c).setCellValue(r == 0 ? columns.get(c) : Objects.toString(rows[r - 1].get(columns.get(c)), ""));
					}
				}
				workbook.write(out);
				exportLog.set("downloadurl", FileServiceFactory.getAttachmentFileService().upload(
						"export/" + entity + "_" + System.nanoTime() + ".xlsx", new ByteArrayInputStream(out.toByteArray())));
			}
		}
		BusinessDataServiceHelper.save(exportLog);
		feedbackProgress(100, "", Collections.singletonMap("logid", exportLog.getPkValue()));
	}
}
