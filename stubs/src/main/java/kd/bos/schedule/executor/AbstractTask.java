package kd.bos.schedule.executor;

import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.schedule.api.TaskInfo;

/** Stand-in of the host platform: the base of a task that the scheduler runs. */
public abstract class AbstractTask {
	private TaskInfo taskInfo;

	public void setTaskInfo(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}

	public abstract void execute(RequestContext rc, Map<String, Object> params) throws Exception;

	protected void feedbackProgress(int progress, String desc, Map<String, Object> custData) {
		taskInfo.setProgress(progress);
		taskInfo.setDesc(desc);
		taskInfo.setData(JSON.toJSONString(custData));
	}
}
