package kd.bos.servicehelper.user;

import kd.bos.context.RequestContext;

/** Stand-in of the host platform: the current user. */
public class UserServiceHelper {

	public static long getCurrentUserId() {
		return RequestContext.get().getCurrUserId();
	}
}
