package kd.bos.session;

/** Stand-in of the host platform: a tenant's setting, read from a JVM system property. */
public class SystemPropertyUtils {

	public static int getInteger(String tenantId, String key, int defaultValue) {
		return Integer.getInteger(key, defaultValue);
	}
}
