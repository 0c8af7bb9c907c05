package kd.bos.context;

/** Stand-in of the host platform: the one current request context, its tenant and user. */
public class RequestContext {
	private static final RequestContext CURRENT = new RequestContext();
	private long currUserId = 1L;

	public static RequestContext get() {
		return CURRENT;
	}

	public String getTenantId() {
		return "tenant";
	}

	public long getCurrUserId() {
		return currUserId;
	}

	public void setCurrUserId(long currUserId) {
		this.currUserId = currUserId;
	}
}
