package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in of the host platform: a filter of "=" or "in", joined by and(). */
public class QFilter {
	private final String property;
	private final String cp;
	private final Object value;
	private final List<QFilter> ands = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public QFilter and(QFilter filter) {
		ands.add(filter);
		return this;
	}

	public QFilter and(String property, String cp, Object value) {
		return and(new QFilter(property, cp, value));
	}

	public QFilter[] toArray() {
		return new QFilter[] {this};
	}

	/** Values are compared as text, so an id matches however it is held. */
	public boolean test(DynamicObject record) {
		Object actual = record.get(property);
		Collection<?> expected = "in".equals(cp) ? (value instanceof Collection ? (Collection<?>) value
				: Arrays.asList((Object[]) value)) : Arrays.asList(value);
		return actual != null && expected.stream().anyMatch(v -> String.valueOf(v).equals(actual.toString()))
				&& ands.stream().allMatch(f -> f.test(record));
	}
}
