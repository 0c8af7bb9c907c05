package kd.bos.ext.imsc.ricc.task;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in of the host platform's Excel import task: reads the .xlsx at "url" from the file
 * service and saves its rows into the entity "formId", matching existing records on the
 * "keyfields" (",a,b,"). With "dataimporttype" new, a row whose record exists fails. Its custom
 * data holds total, failed and log.
 */
public class RiccImportDataTask extends AbstractTask {

	@Override
	public void execute(RequestContext rc, Map<String, Object> params) throws Exception {
		String formId = (String) params.get("formId");
		String[] keyFields = Objects.toString(params.get("keyfields"), "").split(",");
		DataFormatter formatter = new DataFormatter();
		int total = 0;
		int failed = 0;
		StringBuilder log = new StringBuilder();
		try (InputStream in = FileServiceFactory.getAttachmentFileService().getInputStream((String) params.get("url"));
				XSSFWorkbook workbook = new XSSFWorkbook(in)) {
			Sheet sheet = workbook.getSheetAt(0);
			Row head = sheet.getRow(0);
			for (int r = 1; r <= sheet.getLastRowNum(); r++, total++) {
				Map<String, String> values = new HashMap<>();
				for (Cell cell : head) {
					values.put(cell.getStringCellValue(), formatter.formatCellValue(sheet.getRow(r).getCell(cell.getColumnIndex())));
				}
				QFilter filter = null;
				for (String key : keyFields) {
					if (!key.isEmpty()) {
						QFilter keyFilter = new QFilter(key, "=", values.get(key));
						filter = filter == null ? keyFilter : filter.and(keyFilter);
					}
				}
				DynamicObject record = filter == null ? null : BusinessDataServiceHelper.loadSingleFromCache(formId, filter.toArray());
				if (record != null && "new".equals(params.get("dataimporttype"))) {
					failed++;
					log.append(String.format("第%d行：数据已存在，不能新增；", r + 1));
					continue;
				}
				DynamicObject target = record == null ? new DynamicObject(formId) : record;
				values.forEach((key, value) -> {
					if (!"id".equals(key)) {
						target.set(key, value);
					}
				});
				BusinessDataServiceHelper.save(target);
			}
		}
		Map<String, Object> custData = new HashMap<>();
		custData.put("total", total);
		custData.put("failed", failed);
		custData.put("log", String.format("共%d行，成功%d行，失败%d行。%s", total, total - failed, failed, log));
		feedbackProgress(100, "", custData);
	}
}
