/*
 * Polls a scheduled task every 500 ms and hands each snapshot to the callback before testing for
 * the end, so the callback also sees the final state.
 */
package kd.sys.ricc.business.schedule;

import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

/**
 * 跟踪调度任务直到结束，每次的状态交给 TaskIf
 */
public class TaskHandler {
	private static final long INTERVAL = 500L;
	private final String taskId;
	private final TaskIf taskIf;

	public TaskHandler(String taskId, TaskIf taskIf) {
		this.taskId = taskId;
		this.taskIf = taskIf;
	}

	public void wait2End() {
		while (true) {
			TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
			taskIf.ifUpdate(taskInfo);
			if (taskInfo.isTaskEnd()) {
				return;
			}
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
