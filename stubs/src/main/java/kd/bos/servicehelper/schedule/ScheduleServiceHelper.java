package kd.bos.servicehelper.schedule;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;

/** Stand-in of the host platform: the scheduler, running each dispatched task at once. */
public class ScheduleServiceHelper {
	private static final Map<String, TaskInfo> TASKS = new ConcurrentHashMap<>();

	/** Creates the job's task class, runs it and gives the task id. */
	public static String dispatch(JobInfo jobInfo) {
		String taskId = UUID.randomUUID().toString();
		TaskInfo taskInfo = new TaskInfo();
		TASKS.put(taskId, taskInfo);
		try {
			AbstractTask task = (AbstractTask) Class.forName(jobInfo.getTaskClassname()).getDeclaredConstructor()
					.newInstance();
			task.setTaskInfo(taskInfo);
			task.execute(RequestContext.get(), jobInfo.getParams());
		} catch (Exception e) {
			LogFactory.getLog(ScheduleServiceHelper.class).error(jobInfo.getName(), e);
			taskInfo.setDesc(e.getMessage());
		}
		taskInfo.setTaskEnd(true);
		return taskId;
	}

	public static TaskInfo queryTask(String taskId) {
		return TASKS.get(taskId);
	}
}
