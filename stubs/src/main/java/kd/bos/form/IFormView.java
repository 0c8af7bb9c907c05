package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

/** Stand-in of the host platform: a page shown to the user. */
public interface IFormView {

	IDataModel getModel();

	void setEnable(Boolean enable, String... keys);
}
