/*
 * Runs Excel imports through the scheduler. A caller checks getImportOpInfo, then turns an upload
 * into url/fileName maps: one entry for a single .xlsx, or one per .xlsx uploaded out of a zip.
 * batchExecuteExcelImport then dispatches one import task per file, blocks until it ends and folds
 * the task's custom data into an ExcelImportResult.
 */
package kd.sys.ricc.business.impt;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.sys.ricc.business.schedule.ScheduleUtil;
import kd.sys.ricc.business.schedule.TaskHandler;
import kd.sys.ricc.common.util.FileUtils;

public class ExcelImportHelper {
	private static final String IMPORT_TASK = "kd.bos.ext.imsc.ricc.task.RiccImportDataTask";

	/**
	 * @return 实体的引入（importdata）操作，没有则为空
	 */
	public static Map<String, Object> getImportOpInfo(String formId) {
		// Returns the first importdata operation, or an immutable empty map rather than null when
		// there is none, so callers test isEmpty.
		return MainEntityType.get(formId).getOperations().stream().filter(op -> "importdata".equals(op.get("type")))
				.findFirst().orElse(Collections.emptyMap());
	}

	public static List<Map<String, String>> parseXlsxFile(String fileUrl, String formId, String fileName) {
		// The file is already on the file server, so it is only wrapped as a one-element immutable
		// list.
		return Collections.singletonList(fileInfo(fileUrl, fileName));
	}

	/**
	 * 压缩包中的每个 .xlsx 放入文件服务器
	 */
	public static List<Map<String, String>> parseXlsxZipFile(InputStream inputStream, String formId) throws IOException {
		List<Map<String, String>> fileInfos = new ArrayList<>();
		FileService fileService = FileServiceFactory.getAttachmentFileService();
		// A random folder per zip keeps same-named files from different uploads apart, but equal
		// names inside one zip map to the same path.
		String folder = formId + "/" + UUID.randomUUID() + "/";
		try (ZipInputStream zip = new ZipInputStream(inputStream)) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				// Only the last path segment is kept, so sub/a.xlsx uploads as folder/a.xlsx.
				// Directories are skipped, and the suffix test is case-sensitive, so a.XLSX is
				// skipped too.
				String fileName = FileUtils.getFileNameFromPath(entry.getName());
				if (!entry.isDirectory() && fileName.endsWith(".xlsx")) {
					fileInfos.add(fileInfo(fileService.upload(folder + fileName, zip), fileName));
				}
			}
		}
		return fileInfos;
	}

	private static Map<String, String> fileInfo(String url, String fileName) {
		Map<String, String> fileInfo = new HashMap<>(2);
		fileInfo.put("url", url);
		fileInfo.put("fileName", fileName);
		return fileInfo;
	}

	public static ExcelImportResult batchExecuteExcelImport(List<Map<String, String>> fileInfos, String formId,
			String pageEnterParam, String pageType, Map<String, String> excelParams) {
		ExcelImportResult result = new ExcelImportResult();
		for (Map<String, String> fileInfo : fileInfos) {
			// Each file gets its own copy of excelParams plus url, formId, pageenterparam and
			// pagetype, which override caller keys of the same name.
			Map<String, Object> params = new HashMap<>(excelParams);
			params.put("url", fileInfo.get("url"));
			params.put("formId", formId);
			params.put("pageenterparam", pageEnterParam);
			params.put("pagetype", pageType);
			String taskId = ScheduleServiceHelper.dispatch(ScheduleUtil.buildJobFormInfo(
					ResManager.loadKDString("传输同步-引入操作", "ExcelImportHelper_0", "sys-ricc-platform"),
					IMPORT_TASK, null, null, params).getJobInfo());
			// The empty callback ignores intermediate states; wait2End only blocks, so files are
			// imported strictly one after another.
			new TaskHandler(taskId, taskInfo -> { }).wait2End();
			TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
			Map<String, Object> data = ScheduleUtil.getTaskCustData(taskInfo);
			// Missing counts default to 0. A file succeeds only if the task reported total and no
			// failures: total 3 with failed 0 passes, and no custom data at all fails.
			int total = (Integer) data.getOrDefault("total", 0);
			int failed = (Integer) data.getOrDefault("failed", 0);
			result.addFile(fileInfo.get("fileName"), data.containsKey("total") && failed == 0, total, failed,
					(String) data.getOrDefault("log", taskInfo.getDesc()));
		}
		return result;
	}
}
