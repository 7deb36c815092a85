/*
 * Builds a fixed table of versions that come in A, B and C variants, mapping each variant to its
 * sibling variants, and answers membership and sibling queries from it.
 */
package com.nokia.em.poseidon.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WBTSVersionHelper {
	private static Map<String, List<String>> wbts2xABCMap = new HashMap<String, List<String>>();
	
	static {
		wbts2xABCMap.put("WBTS20FP4", Arrays.asList("WBTSFP20B", "WBTSFP20C"));
		wbts2xABCMap.put("WBTSFP20B", Arrays.asList("WBTSFP20C", "WBTS20FP4"));
		wbts2xABCMap.put("WBTSFP20C", Arrays.asList("WBTSFP20B", "WBTS20FP4"));
		
		// Covers releases 21 to 49; for i=21, WBTSFP21A maps to WBTSFP21B and WBTSFP21C, and no
		// list contains its own key.
		for (int i = 21; i < 50; i ++) {
			String a = "WBTSFP" + i + "A";
			String b = "WBTSFP" + i + "B";
			String c = "WBTSFP" + i + "C";
			wbts2xABCMap.put(a, Arrays.asList(b, c));
			wbts2xABCMap.put(b, Arrays.asList(c, a));
			wbts2xABCMap.put(c, Arrays.asList(b, a));
		}
	}
	
	public static boolean isWBTS2xABCVersion(Set<String> versions) {
		if (versions == null || versions.isEmpty())
			return false;
		// Only the first element the iterator yields is checked, which for an unordered set is not
		// a fixed element.
		return isWBTS2xABCVersion(versions.iterator().next());
	}
	
	public static boolean isWBTS2xABCVersion(String version) {
		if (version == null || version.isEmpty())
			return false;
		return wbts2xABCMap.containsKey(version);
	}
	
	public static Map<String, List<String>> getWBTS2xABCVersionMap() {
		return wbts2xABCMap;
	}
	
	/**
	 * Tell if two versions are a, b, c versions of the same wbts version
	 * @param btssmVersion 
	 * @param scfVersion
	 * @return if 2 versions are a, b, c siblings
	 */
	public static boolean isSiblingVersion(String btssmVersion, String scfVersion) {
		// A version is never its own sibling, and an unknown or null scfVersion gives false.
		List<String> siblings = wbts2xABCMap.get(scfVersion);
		return (siblings != null && siblings.contains(btssmVersion));
	}
}
