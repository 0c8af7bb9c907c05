/*
 * Helpers around the scheduler. One builds a job description that runs a task class with params,
 * two write into an AddPacketProgress, and the rest read a task's custom data back as a map parsed
 * from its JSON data string.
 */
package kd.sys.ricc.business.schedule;

import java.util.Collections;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.sys.ricc.business.datapacket.schedule.AddPacketProgress;
import kd.sys.ricc.common.util.StringUtils;

public class ScheduleUtil {

	/**
	 * 构建调度任务：任务类 taskClassName 以 params 为参数执行
	 */
	public static JobFormInfo buildJobFormInfo(String caption, String taskClassName, String clickClassName,
			IFormView parentView, Map<String, Object> params) {
		JobInfo jobInfo = new JobInfo();
		jobInfo.setName(caption);
		jobInfo.setTaskClassname(taskClassName);
		jobInfo.setParams(params);
		JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
		jobFormInfo.setClickClassName(clickClassName);
		return jobFormInfo;
	}

	/**
	 * Logs the description at info level and stores it on the progress object, leaving the
	 * progress value and custom data unchanged.
	 */
	public static void buildAddPacketProgressDesc(AddPacketProgress addPacketProgress, Log logger, String desc) {
		logger.info(desc);
		addPacketProgress.setDesc(desc);
	}

	public static void addPacketFeedbackProgress(AddPacketProgress addPacketProgress, int progress, String desc,
			Map<String, Object> custData) {
		addPacketProgress.setProgress(progress);
		addPacketProgress.setDesc(desc);
		addPacketProgress.setCustData(custData);
	}

	/**
	 * @return 任务的自定义数据，没有则为空
	 */
	public static Map<String, Object> getTaskCustData(TaskInfo taskInfo) {
		String data = taskInfo.getData();
		// Null or empty data gives an immutable empty map, so getOrDefault works but put would
		// throw. Any other string is parsed by fastjson as a JSON object.
		return StringUtils.isEmpty(data) ? Collections.emptyMap() : JSON.parseObject(data);
	}

	public static Map<String, Object> getTaskCustData(String taskId) {
		return getTaskCustData(ScheduleServiceHelper.queryTask(taskId));
	}
}
