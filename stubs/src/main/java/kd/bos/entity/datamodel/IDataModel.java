package kd.bos.entity.datamodel;

/** Stand-in of the host platform: the values of a page. */
public interface IDataModel {

	Object getValue(String key);

	void setValue(String key, Object value);
}
