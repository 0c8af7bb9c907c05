package kd.bos.form;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in of the host platform: the list forms registered for bill forms. */
public class FormMetadataCache {
	private static final Map<String, FormConfig> LIST_FORMS = new ConcurrentHashMap<>();

	public static void registerListForm(String billFormId) {
		LIST_FORMS.put(billFormId, new FormConfig());
	}

	/** null unless a list form is registered. */
	public static FormConfig getListFormConfig(String billFormId) {
		return LIST_FORMS.get(billFormId);
	}
}
