package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/** Stand-in of the host platform: the records of every entity, kept in memory. */
public class BusinessDataServiceHelper {
	private static final Map<String, Map<Long, DynamicObject>> TABLES = new HashMap<>();
	private static long lastId = 100000L;

	/** Saves records; a new one gets a Long id. */
	public static synchronized void save(DynamicObject... records) {
		for (DynamicObject record : records) {
			if (record.getPkValue() == null) {
				record.set("id", ++lastId);
			}
			TABLES.computeIfAbsent(record.getEntityName(), k -> new LinkedHashMap<>()).put(record.getLong("id"), record);
		}
	}

	public static synchronized void clear() {
		TABLES.clear();
	}

	/** orderBy is "field asc|desc" or empty; top -1 is all. */
	static synchronized Stream<DynamicObject> query(String entity, QFilter[] filters, String orderBy, int top) {
		Stream<DynamicObject> rows = Arrays.stream(TABLES.getOrDefault(entity, Collections.emptyMap()).values()
				.toArray(new DynamicObject[0]))
				.filter(r -> filters == null || Arrays.stream(filters).allMatch(f -> f.test(r)));
		String[] order = (orderBy == null ? "" : orderBy).trim().split("\\s+");
		if (!order[0].isEmpty()) {
			Comparator<DynamicObject> comparator = Comparator.comparing(r -> (Comparable) r.get(order[0]),
					Comparator.nullsFirst(Comparator.naturalOrder()));
			rows = rows.sorted(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
		}
		return top < 0 ? rows : rows.limit(top);
	}

	/**
	 * The fields argument is ignored in this stub, so each returned record carries every property
	 * it was saved with, whereas the platform's load reads only the properties named in that
	 * string.
	 */
	public static DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy, int top) {
		return query(entity, filters, orderBy, top).toArray(DynamicObject[]::new);
	}

	public static DynamicObject loadSingle(Object pk, String entity) {
		return query(entity, new QFilter("id", "=", pk).toArray(), null, 1).findFirst().orElse(null);
	}

	public static DynamicObject loadSingleFromCache(String entity, QFilter[] filters) {
		return query(entity, filters, null, 1).findFirst().orElse(null);
	}
}
