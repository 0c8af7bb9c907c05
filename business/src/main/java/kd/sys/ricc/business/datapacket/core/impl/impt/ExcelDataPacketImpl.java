/*
 * Moves one form's data into and out of transfer packets as Excel files through the platform's
 * import and export services. Export checks an optional import template and builds export
 * parameters from the list page. It runs the platform export task as a scheduled job, waits for
 * it, loads the export log it wrote, and downloads the attachment into the packet's local folder.
 * Import picks an Excel file by suffix, checks the form's import operation and permission, runs a
 * batch import, and reports the counts. The one instance field, the split row size, decides
 * whether an export name without a suffix gets ".zip" or ".xlsx".
 */
package kd.sys.ricc.business.datapacket.core.impl.impt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.session.SystemPropertyUtils;
import kd.sys.ricc.business.datapacket.core.ISubDataPacket;
import kd.sys.ricc.business.datapacket.core.model.SdpInputParams;
import kd.sys.ricc.business.datapacket.core.model.SdpOutputParams;
import kd.sys.ricc.business.datapacket.schedule.AddPacketProgress;
import kd.sys.ricc.business.impt.ExcelExportHelper;
import kd.sys.ricc.business.impt.ExcelImportHelper;
import kd.sys.ricc.business.impt.ExcelImportResult;
import kd.sys.ricc.business.schedule.ScheduleUtil;
import kd.sys.ricc.business.schedule.TaskHandler;
import kd.sys.ricc.business.schedule.TaskIf;
import kd.sys.ricc.common.constant.CommonConstant;
import kd.sys.ricc.common.enums.DataPacketTypeEnum;
import kd.sys.ricc.common.util.CommonUtil;
import kd.sys.ricc.common.util.FileUtils;
import kd.sys.ricc.common.util.PermissionUtil;
import kd.sys.ricc.common.util.StringUtils;

/**
 * Each call builds its own SdpOutputParams and returns early on the first failure with a localized
 * message, so apart from maxFileRowSize no state is kept between calls.
 */
public class ExcelDataPacketImpl implements ISubDataPacket {

	private static final Log logger = LogFactory.getLog(ExcelDataPacketImpl.class);
	private static final String XLSX = ".xlsx";
	private static final String ZIP = ".zip";
	/**
	 * A downloaded name that already holds this character is treated as already having a suffix.
	 */
	private static final String SIGN = ".";

	/**
	 * These keys are read from the guide info and also used as keys in the Excel import parameter
	 * map.
	 */
	private static final String DATA_IMPORT_TYPE = "dataimporttype";
	private static final String KEY_FIELDS = "keyfields";
	private static final String IS_OVERRIDE_ENTRY = "isoverrideentry";

	/**
	 * Split row size for this tenant from "split.file.rowsize", default 1000000. It is read when
	 * the object is built, so a request context must exist then.
	 */
	public int maxFileRowSize = SystemPropertyUtils.getInteger(RequestContext.get().getTenantId(), "split.file.rowsize",
			1000000);

	/**
	 * The result carries the local file path and, for a partial export, a text list of the chosen
	 * rows. Failure is returned, with the path unset, when the template is missing, no export log
	 * comes back, nothing was exported, or the download fails.
	 */
	@Override
	public SdpOutputParams exportPacket(SdpInputParams inParams) {
		SdpOutputParams result = new SdpOutputParams();
		ListSelectedRowCollection listSelectedRows = inParams.getSelectRows();
		AddPacketProgress addPacketProgress = inParams.getAddPacketProgress();
		String entityname = (String) inParams.getParam().get("entityname");
		String entitynumber = (String) inParams.getParam().get("entitynumber");
		String pageId = (String) inParams.getParam().get("pageId");

		// The id must be numeric text, since Long.parseLong throws NumberFormatException on
		// anything else.
		String importTemplateId = (String) inParams.getParam().get("importtemplateid");

		// Stays 0 when no import template id is given. A given id must still exist in
		// bos_importtemplate.
		long longImportTemplateId = 0L;
		if (!StringUtils.isEmpty(importTemplateId)) {
			longImportTemplateId = Long.parseLong(importTemplateId);
			// 如果引入引出模板id不为空，但是引入引出模板已经被删除或者后台没有配置
			boolean importTemplateExists = QueryServiceHelper.exists("bos_importtemplate", longImportTemplateId);
			if (!importTemplateExists) {
				return result.setSuccess(false).append(ResManager.loadKDString(
						"引入引出模板已被删除或尚未配置，请进入基础配置中心重新配置模板", "ExcelDataPacketImpl_0",
						"sys-ricc-platform"));
			}
		}
		Map<String, Object> exportParams = ExcelExportHelper.prepareExportParams(entityname, entitynumber,
				pageId, longImportTemplateId);
		// This view of the calling page is the parent view for the scheduled export job.
		IFormView parentView = SessionManager.getCurrent().getViewNoPlugin(pageId);

		// Missing sort settings default to empty strings; ordering of the chosen rows later only
		// happens when both are non-empty.
		String sortField = (String) inParams.getParam().getOrDefault("sortfield", "");
		String sortWay = (String) inParams.getParam().getOrDefault("sortway", "");

		exportParams.put("sortfield", sortField);
		exportParams.put("sortway", sortWay);

		// 导出结果
		DynamicObject exportLogObj = null;
		// 是否导出全部
		boolean isExportAll = listSelectedRows.isEmpty();
		if (isExportAll) {
			// With nothing selected, "custparam" must be a map, and its "filters" entry decides
			// which records are exported.
			Map<String, Object> custParam = (Map<String, Object>) inParams.getParam().get("custparam");
			exportParams.put("filters", custParam.get("filters"));
			exportParams.put("isExportAll", Boolean.TRUE);
		} else {
			exportParams.put("isExportAll", Boolean.FALSE);
		}
		// This call blocks until the scheduled task ends and returns the export log it recorded,
		// or null.
		exportLogObj = executeTaskByJob("kd.bos.ext.imsc.ricc.task.RiccExportDataTask", addPacketProgress, exportParams,
				pageId, parentView);
		ScheduleUtil.buildAddPacketProgressDesc(addPacketProgress, logger, ResManager.loadKDString(
				"数据引出已完成，Excel数据处理中...", "ExcelDataPacketImpl_1", "sys-ricc-platform"));
		if (exportLogObj != null) {
			String downloadurl = exportLogObj.getString("downloadurl");
			int total = exportLogObj.getInt("total");
			String logs = exportLogObj.getString("logs");

			logger.info(String.format("标准引入引出获得到的下载链接：%s, 总数：%s, 日志：%s", downloadurl, total, logs));
			// An empty download URL with a total of 0 means there was nothing to export. Otherwise
			// the task's logs are added to the failure message.
			if (StringUtils.isEmpty(downloadurl)) {
				// 下载地址为空，说明导出失败或者导出的无数据
				// 查询出来的结果为0
				if (total == 0) {
					return result.setSuccess(false).append(ResManager
							.loadKDString("暂无数据可以引出。", "ExcelDataPacketImpl_2", "sys-ricc-platform"));
				}
				return result.setSuccess(false)
						.append(ResManager.loadKDString("数据引出发生异常: ", "ExcelDataPacketImpl_3",
								"sys-ricc-platform"))
						.append(logs);
			} else {
				FileService fileService = FileServiceFactory.getAttachmentFileService();
				// The URL is normalized before the file name is taken from it and before it is
				// handed to the file service.
				downloadurl = CommonUtil.checkUrl(downloadurl);
				String fileName = getFileNameFromUrl(downloadurl, total);
				// The file lands directly in the packet's local folder under the name found above.
				String outpath = inParams.getLocalPath() + File.separator + fileName;
				// Writes the attachment into the local packet path. On any error the method
				// returns a failure, and no export path is set.
				try (OutputStream out = new FileOutputStream(outpath)) {
					fileService.download(downloadurl, out, "ricc-agent");
				} catch (Exception e) {
					logger.error("excel下载到本地出错。", e);
					return result.setSuccess(false).append(
							ResManager.loadKDString("excel下载到本地出错。", "ExcelDataPacketImpl_4",
									"sys-ricc-platform"),
							e);
				}
				// Set only after the download stream closed without error.
				result.setExportFilePath(outpath);
			}

		} else {
			return result.setSuccess(false)
					.append(ResManager.loadKDString("数据引出发生异常，未获取到引出的结果",
							"ExcelDataPacketImpl_5", "sys-ricc-platform"));
		}

		ScheduleUtil.buildAddPacketProgressDesc(addPacketProgress, logger, ResManager.loadKDString(
				"Excel数据处理完成，写入勾选数据中...", "ExcelDataPacketImpl_6", "sys-ricc-platform"));

		// 增加导出所选数据信息，全部导出则不增加
		if (!isExportAll) {
			StringBuilder stringBuilder;
			// 先用ID转成form表单同排序的方式再得到勾选的数据顺序
			if (!StringUtils.isEmpty(sortField) && !StringUtils.isEmpty(sortWay)) {
				// The selected ids are queried again with the list's sort, so the listing follows
				// the order shown on the page; for example, sortField "number" and sortWay "desc"
				// give the order string "number desc".
				Object[] primaryKeyValues = listSelectedRows.getPrimaryKeyValues();
				QFilter pkFilter = new QFilter("id", "in", primaryKeyValues);
				List<Object> pks = QueryServiceHelper.queryPrimaryKeys(entitynumber,
						pkFilter.toArray(), sortField + " " + sortWay, -1);
				stringBuilder = getSortSelectedInfo(listSelectedRows, entityname, pks);
			} else {
				stringBuilder = getSelectedInfo(listSelectedRows, entityname);
			}
			result.setSelectedInfo(stringBuilder.toString());
		}

		// Reached only after a download that succeeded; a full export has no selected info.
		return result.setSuccess(true);
	}

	/**
	 * 根据导出结果获取到的下载地址或者统计到的结果数来获取文件名
	 *
	 * @param downloadurl 下载地址
	 * @param total 引出的数据总数
	 * @return 文件名
	 */
	private String getFileNameFromUrl(String downloadurl, int total) {
		// Only the last path part of the URL is used as the name.
		String fileName = FileUtils.getFileNameFromPath(downloadurl);
		// 带后缀的附件就直接下载
		if (!fileName.contains(SIGN)) {
			// 数据量达到拆分行数时导出的是zip的附件
			if (total >= maxFileRowSize) {
				fileName = fileName + ZIP;
			} else {
				// 默认导出的是xlsx
				fileName = fileName + XLSX;
			}
		}
		return fileName;
	}

	/**
	 * Builds one line per selected row, numbered from 1 in selection order, with columns split by
	 * double tabs; a row 2 with number "A01" and name "X" becomes "2\t\tA01\t\tX" and a line
	 * separator.
	 */
	private StringBuilder getSelectedInfo(ListSelectedRowCollection listSelectedRows, String entityname) {
		StringBuilder stringBuilder = new StringBuilder();
		// 用这个来判断编码和名称不是不是都没得
		boolean emptyName = false;
		for (int i = 0; i < listSelectedRows.size(); i++) {
			if (StringUtils.isEmpty(listSelectedRows.get(i).getNumber())
					&& StringUtils.isEmpty(listSelectedRows.get(i).getName())) {
				// 编码和名称都没得的话，直接插入ID就好了
				stringBuilder.append(String.format(
						"%s\t\t%s\t\t%n", i + 1, listSelectedRows.get(i).getPrimaryKeyValue()));
				emptyName = true;
			} else {
				stringBuilder.append(String.format("%s\t\t%s\t\t%s%n", i + 1,
						listSelectedRows.get(i).getNumber(), listSelectedRows.get(i).getName()));
			}
		}
		// The header is inserted at the front after the loop, because only then is it known
		// whether any row lacked both number and name. One such row switches the header to an id
		// column for all rows.
		stringBuilder.insert(0, emptyName
				? String.format("%1$s\t\t%2$sid%n", CommonConstant.getSerialNumTitle(), entityname)
				: String.format(CommonConstant.getSelectedTitle(), entityname, entityname));
		return stringBuilder;
	}

	private StringBuilder getSortSelectedInfo(ListSelectedRowCollection listSelectedRows, String entityname,
			List<Object> pks) {
		StringBuilder stringBuilder = new StringBuilder();
		// Keyed by primary key so the sorted keys can be mapped back to their rows. The query
		// filters on the selected ids, so every sorted key is among the selection.
		Map<Object, ListSelectedRow> listSelectedRowsMap = new HashMap<>(listSelectedRows.size());
		for (ListSelectedRow listSelectedRow : listSelectedRows) {
			listSelectedRowsMap.put(listSelectedRow.getPrimaryKeyValue(), listSelectedRow);
		}
		// 用这个来判断编码和名称不是不是都没得
		boolean emptyName = false;
		// Numbering follows the position in pks, not the position in the selection.
		for (int i = 0; i < pks.size(); i++) {
			if (StringUtils.isEmpty(listSelectedRowsMap.get(pks.get(i)).getNumber()) && StringUtils
					.isEmpty(listSelectedRowsMap.get(pks.get(i)).getName())) {
				// 编码和名称都没得的话，直接插入ID就好了
				stringBuilder.append(String.format("%s\t\t%s\t\t%n", i + 1, pks.get(i)));
				emptyName = true;
			} else {
				stringBuilder.append(String.format("%s\t\t%s\t\t%s%n", i + 1,
						listSelectedRowsMap.get(pks.get(i)).getNumber(),
						listSelectedRowsMap.get(pks.get(i)).getName()));
			}
		}
		stringBuilder.insert(0, emptyName
				? String.format("%1$s\t\t%2$sid%n", CommonConstant.getSerialNumTitle(), entityname)
				: String.format(CommonConstant.getSelectedTitle(), entityname, entityname));
		return stringBuilder;
	}

	/**
	 * Dispatches the named export task as a scheduled job, follows its progress into the packet
	 * progress until it finishes, then reads the export log id that the task stored in its custom
	 * data.
	 */
	private DynamicObject executeTaskByJob(String taskName, AddPacketProgress addPacketProgress,
			Map<String, Object> params, String pageId, IFormView parentView) {
		logger.info("调度方式调用平台引入引出开始：");
		// The click handler class and the export parameters travel with the job so the platform
		// task can rebuild the export request.
		JobFormInfo jobFormInfo = ScheduleUtil.buildJobFormInfo(
				ResManager.loadKDString("添加到传输包-引出操作", "ExcelDataPacketImpl_9",
						"sys-ricc-platform"),
				taskName, "kd.bos.form.plugin.expt.ExportTaskClick", parentView, params);
		// Ties the job to the calling page.
		jobFormInfo.setParentPageId(pageId);
		String taskid = ScheduleServiceHelper.dispatch(jobFormInfo.getJobInfo());
		logger.info("调度方式调用平台引入引出，调度id：" + taskid);

		// wait2End blocks this thread, and ifUpdate is called as the task reports progress.
		// Progress of 10 or more is passed on one lower, so a task at 100 shows as 99 in the
		// packet progress while exportPacket still downloads the file; 9 stays 9.
		new TaskHandler(taskid, new TaskIf() {
			@Override
			public void ifUpdate(TaskInfo taskInfo) {
				ScheduleUtil.addPacketFeedbackProgress(addPacketProgress,
						taskInfo.getProgress() >= 10 ? taskInfo.getProgress() - 1 : taskInfo.getProgress(),
						taskInfo.getDesc(), ScheduleUtil.getTaskCustData(taskInfo));
			}
		}).wait2End();
		// The custom data is read again by task id after the task has ended, so the final "logid"
		// is seen.
		Map<String, Object> data = ScheduleUtil.getTaskCustData(taskid);
		Object logId = data.get("logid");
		logger.info("调度方式调用平台引入引出，调度日志id：" + logId);
		// Loads the export log that the task recorded. If it is null, exportPacket fails with the
		// "no export result" message.
		return BusinessDataServiceHelper.loadSingleFromCache("bos_exportlog",
				new QFilter[] {new QFilter("id", "=", logId) });
	}

	/**
	 * Takes the packet file's URL and name, the target form, and the guide info from the parameter
	 * map. It returns success or failure with a message, and once the import has run it also
	 * returns success and failure counts.
	 */
	@Override
	public SdpOutputParams importPacket(SdpInputParams sdpInputParams) {
		SdpOutputParams result = new SdpOutputParams();

		Map<String, Object> paramMap = sdpInputParams.getParam();

		String fileUrl = (String) paramMap.get("fileUrl");
		String fileName = (String) paramMap.get("fileName");
		String appId = (String) paramMap.get("appId");
		String formId = (String) paramMap.get("billFormId");
		String pageType = (String) paramMap.get("pageType");
		String packetType = (String) paramMap.get("packetType");
		// The guide info must be present, because its page entry parameter and display name are
		// read straight away.
		DynamicObject guideInfo = (DynamicObject) paramMap.get("guideInfo");
		String pageEnterParam = guideInfo.getString("pageenterparam");
		String entityName = guideInfo.getString("name");

		// Sized for the three entries a config packet puts in it.
		Map<String, String> excelParams = new HashMap<>(3);

		// Config packets take import type, key fields and the override-entry flag from the guide
		// info. All other packets match rows on id only.
		if (DataPacketTypeEnum.CONFIG.getVal().equals(packetType)) {
			String dataImportType = guideInfo.getString(DATA_IMPORT_TYPE);
			String keyFields = guideInfo.getString(KEY_FIELDS);
			boolean isOverrideEntry = guideInfo.getBoolean(IS_OVERRIDE_ENTRY);
			excelParams.put(DATA_IMPORT_TYPE, dataImportType);
			excelParams.put(KEY_FIELDS, keyFields);
			excelParams.put(IS_OVERRIDE_ENTRY, String.valueOf(isOverrideEntry));
		} else {
			// Key fields are delimited by commas on both sides, so a single key is written as
			// ",id,".
			excelParams.put(KEY_FIELDS, ",id,");
		}
		// The form's import operation info drives the permission check, and an empty map is
		// handled the same way as null.
		Map<String, Object> importOpInfo = ExcelImportHelper.getImportOpInfo(formId);
		if (importOpInfo == null || importOpInfo.isEmpty()) {
			// 没有引入操作，不能进行excel引入
			result.setSuccess(false);
			String errorTips = ResManager.loadKDString(
					"引入失败，配置项“%1$s”没有引入操作，请联系开发人员调整。也可将配置项传输方式修改为JSON引入引出后再重新添加传输包传输同步",
					"ExcelDataPacketImpl_12", "sys-ricc-platform");

			result.append(String.format(errorTips, entityName));
			return result;
		}
		// With no permission item configured, the check is skipped and the import goes on.
		String permission = (String) importOpInfo.get("permission");
		// 没有对应的引入权限，直接结束
		if (StringUtils.isNotEmpty(permission) && !PermissionUtil.checkPagePermission(formId, permission)) {
			return result.setSuccess(false).append(ResManager.loadKDString(
					"引入失败，可能是用户没有对应页面的引入权限，请尝试更换登录用户或分配【引入数据】的权限之后再试试",
					"ExcelDataPacketImpl_10", "sys-ricc-platform"));
		}

		// Each entry describes one Excel file to import; a zip may give several entries.
		List<Map<String, String>> fileInfos = new ArrayList<>();
		// The file type is chosen by the file name's suffix, matched exactly as written.
		if (fileName.endsWith(ZIP)) {
			FileService fileService = FileServiceFactory.getAttachmentFileService();
			// The try block closes the attachment stream, and any failure while reading or parsing
			// becomes a failure naming the file.
			try (InputStream inputStream = fileService.getInputStream(fileUrl)) {
				fileInfos = ExcelImportHelper.parseXlsxZipFile(new BufferedInputStream(inputStream), formId);
			} catch (Exception e) {
				logger.error(e);
				return result.setSuccess(false).append(String.format(CommonConstant.getImportFileErrorTip(), fileName), e);
			}
		} else if (fileName.endsWith(XLSX)) {
			// A single xlsx file is parsed straight from its URL.
			fileInfos = ExcelImportHelper.parseXlsxFile(fileUrl, formId, fileName);
		} else {
			String msgTpl = ResManager.loadKDString(
					"文件“%s”无法识别为excel文件，请重新打包进行传输同步或联系管理员进行处理", "ExcelDataPacketImpl_11",
					"sys-ricc-platform");
			// The message quotes the URL, not the file name.
			return result.setSuccess(false).append(String.format(msgTpl, fileUrl));
		}
		// All parsed files are imported into the form with the same page parameters and Excel
		// options, and the outcome is combined into one result.
		ExcelImportResult excelImportResult = ExcelImportHelper.batchExecuteExcelImport(fileInfos, formId, pageEnterParam,
				pageType, excelParams);
		if (excelImportResult.isSuccess()) {
			result.setSuccess(true);
		} else {
			result.setSuccess(false);
			// With a single file, only the report text after the first "】：" is kept as the
			// message.
			if (fileInfos.size() == 1) {
				String report = excelImportResult.getReport();
				String[] splits = report.split("】：");
				result.append(splits[1]);
			} else {
				result.append(excelImportResult.getReport());
			}
		}
		// Counts are set whether the import succeeded or not, so callers always get both numbers.
		Map<String, Object> param = new HashMap<>(2);

		int totalCount = excelImportResult.getTotal();
		int failedCount = excelImportResult.getFailed();
		// Success count is total minus failed: 10 rows with 3 failed gives 7.
		param.put("successCount", totalCount - failedCount);
		param.put("failedCount", failedCount);
		// Replaces any parameter map already held by the result.
		result.setParam(param);
		return result;
	}

}
