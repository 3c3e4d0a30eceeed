/*
 * Serves /sysinfo by copying the JVM system properties into key/value pairs. It appends total,
 * free and max heap in megabytes, then gives the list to the general/systemInfo view as
 * systemProperties.
 */
package com.mt.mtstar.web.controller.general;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class SystemInfoController {

	@RequestMapping(value = "/sysinfo")
	public String list(Model model) {
		List<Map.Entry<String, String>> propNameList = new ArrayList<Map.Entry<String, String>>();

		Properties p = System.getProperties();
		// Properties enumeration order is unspecified, so the rows come out unsorted.
		Enumeration<Object> keys = p.keys();
		while (keys.hasMoreElements()) {
			// Both casts require String keys and values.
			String key = (String) keys.nextElement();
			String value = (String) p.get(key);
			Map.Entry<String, String> entry = new AbstractMap.SimpleEntry<String, String>(key, value);

			propNameList.add(entry);
		}

		Runtime runtimeInfo = Runtime.getRuntime();
		// Integer division truncates: 536870912 bytes shows as 512(M), and anything under 1048576
		// bytes shows as 0(M).
		long unitMb = 1024L * 1024L;
		propNameList.add(new AbstractMap.SimpleEntry<String, String>("Total Memory", (runtimeInfo.totalMemory() / unitMb) + "(M)"));
		propNameList.add(new AbstractMap.SimpleEntry<String, String>("Free Memory", (runtimeInfo.freeMemory() / unitMb) + "(M)"));
		propNameList.add(new AbstractMap.SimpleEntry<String, String>("Max Memory", (runtimeInfo.maxMemory() / unitMb) + "(M)"));

		model.addAttribute("systemProperties", propNameList);
		return "general/systemInfo";
	}

}
