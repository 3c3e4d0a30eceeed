package com.mt.mtstar.common.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

	/**
	 * Split a list into consecutive sub lists of the given size; the last one may be smaller.
	 */
	public static <T> List<List<T>> partition(List<T> list, int size) {
		List<List<T>> parts = new ArrayList<List<T>>();
		for (int i = 0; i < list.size(); i += size) {
			parts.add(list.subList(i, Math.min(i + size, list.size())));
		}
		return parts;
	}
}
