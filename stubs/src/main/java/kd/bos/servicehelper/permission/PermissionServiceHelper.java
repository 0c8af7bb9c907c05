package kd.bos.servicehelper.permission;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in of the host platform: permission items granted to users on forms. */
public class PermissionServiceHelper {
	private static final Set<String> GRANTS = ConcurrentHashMap.newKeySet();

	public static void grant(long userId, String formId, String permItem) {
		GRANTS.add(userId + "/" + formId + "/" + permItem);
	}

	public static boolean checkPermission(long userId, String formId, String permItem) {
		return GRANTS.contains(userId + "/" + formId + "/" + permItem);
	}
}
