/*
 * Orders string maps by the value under one key. The key "int count" is compared as an integer,
 * and every other key as a case-insensitive string. An order of "asc", in any case, sorts
 * ascending; any other order sorts descending.
 */
package unnamed;

import java.util.Comparator;
import java.util.HashMap;

public class HashMapComparator implements Comparator {
	private final String sortKey;
	private final String sortOrder;

	public HashMapComparator(String key, String order) {
		this.sortKey = key;
		this.sortOrder = order;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int compare(Object obj1, Object obj2) {
		// Both arguments must be HashMaps of strings, or the cast throws ClassCastException.
		return compareMaps((HashMap<String, String>) obj1, (HashMap<String, String>) obj2);
	}

	public int compareMaps(HashMap<String, String> map1, HashMap<String, String> map2) {
		if (this.sortOrder.toLowerCase().contentEquals("asc")) {
			if (this.sortKey.contentEquals("int count")) {
				// A map that lacks the key, or whose value is not a whole number, makes this throw
				// instead of returning.
				return Integer.valueOf(map1.get(this.sortKey)).compareTo(
						Integer.valueOf(map2.get(this.sortKey)));
			} else {
				return map1.get(this.sortKey).toString().toLowerCase()
						.compareToIgnoreCase(map2.get(this.sortKey).toString().toLowerCase());
			}
		} else {
			// Descending order swaps the two maps instead of negating the result, so the same
			// comparisons serve both directions.
			if (this.sortKey.contentEquals("int count")) {
				return Integer.valueOf(map2.get(this.sortKey)).compareTo(
						Integer.valueOf(map1.get(this.sortKey)));
			} else {
				return map2.get(this.sortKey).toString().toLowerCase()
						.compareToIgnoreCase(map1.get(this.sortKey).toString().toLowerCase());
			}

		}
	}
}
