/*
 * Checks service names against the exclusion keywords in AppConstants. GetServicesParser calls
 * hasKeywords first and removes each service for which matchesKeyword returns true.
 */
package com.weldaza.fma.filter;

import com.weldaza.fma.config.AppConstants;
import com.weldaza.fma.model.Service;

public class ServiceKeywordFilter {
	public static boolean hasKeywords() {
		// An array holding only one empty string counts as no keywords, the same as an empty
		// array.
		return AppConstants.EXCLUDE_SERVICE_KEYWORD_FILTER.length != 0
				&& !(AppConstants.EXCLUDE_SERVICE_KEYWORD_FILTER.length == 1 && "".equals(AppConstants.EXCLUDE_SERVICE_KEYWORD_FILTER[0]));
	}
	
	public static boolean matchesKeyword(Service service) {
		if (AppConstants.EXCLUDE_SERVICE_KEYWORD_FILTER.length == 0 || (AppConstants.EXCLUDE_SERVICE_KEYWORD_FILTER.length == 1 && "".equals(AppConstants.EXCLUDE_SERVICE_KEYWORD_FILTER[0]))) {
			return false;
		}
		
		// A match is any keyword contained in the lowercased name. For example, the keyword trial
		// matches the name Free Trial Class.
		String name = service.getName().toLowerCase();
		for (String keyword : AppConstants.EXCLUDE_SERVICE_KEYWORD_FILTER) {
			if (name.contains(keyword)) {
				return true;
			}
		}
		
		return false;
	}
}
