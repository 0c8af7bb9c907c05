package kd.bos.list;

/** Stand-in of the host platform: how a list is to be shown. */
public class ListShowParameter {
	private String billFormId;
	private String formId;

	public String getBillFormId() {
		return billFormId;
	}

	public void setBillFormId(String billFormId) {
		this.billFormId = billFormId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}
}
