/*
 * Names storage folders by today's date from the default Calendar, as year followed by two-digit
 * month and day.
 */
package com.hx.upload.diskrule.impl;

import com.hx.upload.diskrule.AbstractDiskStoreRule;

import java.util.Calendar;

public class DiskStoreRuleDay extends AbstractDiskStoreRule {
	@SuppressWarnings("static-access")
	public String generateStoreRulePath() {
		Calendar cal = Calendar.getInstance();
		int month = cal.get(cal.MONTH) + 1;
		// Calendar.MONTH counts from 0, hence the +1; %02d pads, so the 3rd day of the 5th month
		// ends in 0503.
		return String.format("%d%02d%02d", cal.get(cal.YEAR), month, cal.get(cal.DATE));
	}

	public String generateStoreRulePath(String... paramValues) {
		
		return null;
	}

}
