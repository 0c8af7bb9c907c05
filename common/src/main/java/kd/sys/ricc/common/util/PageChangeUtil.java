/*
 * Lists an entity's fields, then its entries, whose database name is empty or null, and joins them
 * with commas. For example remark and tmpentry give remark,tmpentry, and an entity storing
 * everything gives an empty string.
 */
package kd.sys.ricc.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.entity.MainEntityType;

public class PageChangeUtil {

    private PageChangeUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * @return 实体中没有保存到数据库的字段和分录，以逗号连接；没有则为空
     */
    public static String getNoSaveFieldsOrEntry(String entityNumber) {
        MainEntityType entityType = MainEntityType.get(entityNumber);
        List<String> noSave = new ArrayList<>();
        // A raw map array lets fields and entries share one loop; order within each follows that
        // map's iteration order.
        for (Map<String, String> properties : new Map[]{entityType.getFields(), entityType.getEntries()}) {
            properties.forEach((key, dbName) -> {
                if (StringUtils.isEmpty(dbName)) {
                    noSave.add(key);
                }
            });
        }
        return String.join(",", noSave);
    }
}
