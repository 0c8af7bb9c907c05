package kd.bos.dataentity.resource;

/** Stand-in of the host platform: resources are not translated, the given text is returned. */
public class ResManager {

	public static String loadKDString(String text, String resId, String project) {
		return text;
	}
}
