package kd.bos.schedule.api;

import java.util.Map;

/** Stand-in of the host platform: a job for the scheduler, naming its task class. */
public class JobInfo {
	private String name;
	private String taskClassname;
	private Map<String, Object> params;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTaskClassname() {
		return taskClassname;
	}

	public void setTaskClassname(String taskClassname) {
		this.taskClassname = taskClassname;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}
}
