package com.veldanex.server.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The by-price commission rule string: entries "start-end-type-value", each ended by '#'.
 */
public class PlanUtil {

	/**
	 * "index-start-end-type-value" for each non-empty entry of the rule, index being the entry's
	 * position in rule.split("#"); empty for a null or empty rule.
	 */
	public static List<String> getRuleArrayByOrgStr(String rule) {
		List<String> result = new ArrayList<String>();
		if (StringUtils.isEmpty(rule)) {
			return result;
		}
		String[] entries = rule.split("#");
		for (int i = 0; i < entries.length; i++) {
			if (StringUtils.isNotEmpty(entries[i])) {
				result.add(i + "-" + entries[i]);
			}
		}
		return result;
	}

	/**
	 * The non-empty entries of the rule ordered by their start, each followed by '#'.
	 */
	public static String buildArraysOrderByInterval(String rule) {
		List<String> entries = new ArrayList<String>();
		if (StringUtils.isNotEmpty(rule)) {
			for (String entry : rule.split("#")) {
				if (StringUtils.isNotEmpty(entry)) {
					entries.add(entry);
				}
			}
		}
		entries.sort(Comparator.comparing((String entry) -> new BigDecimal(entry.split("-")[0].trim())));
		StringBuilder result = new StringBuilder();
		for (String entry : entries) {
			result.append(entry).append('#');
		}
		return result.toString();
	}
}
