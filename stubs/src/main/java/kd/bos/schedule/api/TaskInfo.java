package kd.bos.schedule.api;

/** Stand-in of the host platform: the state of a dispatched task; data is its custom data as JSON. */
public class TaskInfo {
	private int progress;
	private String desc;
	private String data;
	private boolean taskEnd;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean isTaskEnd() {
		return taskEnd;
	}

	public void setTaskEnd(boolean taskEnd) {
		this.taskEnd = taskEnd;
	}
}
