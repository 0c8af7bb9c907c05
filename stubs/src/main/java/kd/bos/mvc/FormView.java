package kd.bos.mvc;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

/** Stand-in of the host platform: a plain page with its values, enable states and selected list rows. */
public class FormView implements IFormView, IDataModel {
	private final String pageId;
	private final Map<String, Object> values = new HashMap<>();
	private final Map<String, Boolean> enables = new HashMap<>();
	private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

	public FormView(String pageId) {
		this.pageId = pageId;
	}

	public String getPageId() {
		return pageId;
	}

	@Override
	public IDataModel getModel() {
		return this;
	}

	@Override
	public Object getValue(String key) {
		return values.get(key);
	}

	@Override
	public void setValue(String key, Object value) {
		values.put(key, value);
	}

	@Override
	public void setEnable(Boolean enable, String... keys) {
		for (String key : keys) {
			enables.put(key, enable);
		}
	}

	/** null while the page never set it. */
	public Boolean isEnable(String key) {
		return enables.get(key);
	}

	public ListSelectedRowCollection getSelectedRows() {
		return selectedRows;
	}
}
