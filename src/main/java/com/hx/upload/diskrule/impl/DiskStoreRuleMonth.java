/*
 * Names storage folders by the current year and month from the default Calendar.
 */
package com.hx.upload.diskrule.impl;

import com.hx.upload.diskrule.AbstractDiskStoreRule;

import java.util.Calendar;

public class DiskStoreRuleMonth extends AbstractDiskStoreRule {

	@SuppressWarnings("static-access")
	public String generateStoreRulePath() {
		Calendar cal = Calendar.getInstance();
		int month = cal.get(cal.MONTH) + 1;
		// The month is appended unpadded, so the third month adds 3, not 03.
		return ("" + cal.get(cal.YEAR) + month);
	}
	
	public String generateStoreRulePath(String... paramValues) {
		return null;
	}
}
