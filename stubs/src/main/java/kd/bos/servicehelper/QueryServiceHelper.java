package kd.bos.servicehelper;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/** Stand-in of the host platform: queries over the records that BusinessDataServiceHelper keeps. */
public class QueryServiceHelper {

	public static boolean exists(String entity, Object pk) {
		return BusinessDataServiceHelper.loadSingle(pk, entity) != null;
	}

	public static List<Object> queryPrimaryKeys(String entity, QFilter[] filters, String orderBy, int top) {
		return BusinessDataServiceHelper.query(entity, filters, orderBy, top).map(DynamicObject::getPkValue)
				.collect(Collectors.toList());
	}
}
