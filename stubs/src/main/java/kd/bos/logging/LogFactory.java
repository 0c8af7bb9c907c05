package kd.bos.logging;

/** Stand-in of the host platform: gives a Log per class. */
public class LogFactory {

	public static Log getLog(Class<?> type) {
		return new Log(type.getSimpleName());
	}
}
