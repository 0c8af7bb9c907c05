/*
 * Builds a fresh map of export parameters from entity name, entity number, page id and import
 * template id, with the template id boxed to a Long.
 */
package kd.sys.ricc.business.impt;

import java.util.HashMap;
import java.util.Map;

public class ExcelExportHelper {

	public static Map<String, Object> prepareExportParams(String entityName, String entityNumber, String pageId,
			long importTemplateId) {
		Map<String, Object> params = new HashMap<>();
		params.put("entityname", entityName);
		params.put("entitynumber", entityNumber);
		params.put("pageId", pageId);
		params.put("templateid", importTemplateId);
		return params;
	}
}
