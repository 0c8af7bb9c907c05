/*
 * Tells whether an entity declares an operation of the given type by matching each operation's
 * type value.
 */
package kd.sys.ricc.business.configitem.check.util;

import kd.bos.entity.MainEntityType;

public class ConfigCheckItemUtil {

	/**
	 * 实体是否有该类型（如 save、importdata）的操作
	 */
	public static boolean isHaveOpType(String entityNumber, String opType) {
		return MainEntityType.get(entityNumber).getOperations().stream().anyMatch(op -> opType.equals(op.get("type")));
	}
}
