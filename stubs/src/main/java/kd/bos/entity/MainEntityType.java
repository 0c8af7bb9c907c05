package kd.bos.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the host platform: an entity's metadata, its fields with their DB column (empty =
 * not saved), its entries with their table, and its operations (key, type, permission item).
 */
public class MainEntityType {
	private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();
	private final Map<String, String> fields = new LinkedHashMap<>();
	private final Map<String, String> entries = new LinkedHashMap<>();
	private final List<Map<String, Object>> operations = new ArrayList<>();

	public static MainEntityType register(String number) {
		MainEntityType type = new MainEntityType();
		TYPES.put(number, type);
		return type;
	}

	public static MainEntityType get(String number) {
		return TYPES.get(number);
	}

	public MainEntityType field(String key, String column) {
		fields.put(key, column);
		return this;
	}

	public MainEntityType entry(String key, String table) {
		entries.put(key, table);
		return this;
	}

	public MainEntityType operation(String key, String type, String permission) {
		Map<String, Object> operation = new HashMap<>();
		operation.put("key", key);
		operation.put("type", type);
		operation.put("permission", permission);
		operations.add(operation);
		return this;
	}

	public Map<String, String> getFields() {
		return fields;
	}

	public Map<String, String> getEntries() {
		return entries;
	}

	public List<Map<String, Object>> getOperations() {
		return operations;
	}
}
