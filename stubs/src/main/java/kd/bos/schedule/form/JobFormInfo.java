package kd.bos.schedule.form;

import kd.bos.schedule.api.JobInfo;

/** Stand-in of the host platform: a job shown with a progress form on a parent page. */
public class JobFormInfo {
	private final JobInfo jobInfo;
	private String clickClassName;
	private String parentPageId;

	public JobFormInfo(JobInfo jobInfo) {
		this.jobInfo = jobInfo;
	}

	public JobInfo getJobInfo() {
		return jobInfo;
	}

	public void setClickClassName(String clickClassName) {
		this.clickClassName = clickClassName;
	}

	public void setParentPageId(String parentPageId) {
		this.parentPageId = parentPageId;
	}
}
