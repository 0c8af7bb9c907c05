/*
 * Callback that TaskHandler invokes with each polled task snapshot, the final one included.
 */
package kd.sys.ricc.business.schedule;

import kd.bos.schedule.api.TaskInfo;

/**
 * 任务状态更新时的处理
 */
public interface TaskIf {

	void ifUpdate(TaskInfo taskInfo);
}
