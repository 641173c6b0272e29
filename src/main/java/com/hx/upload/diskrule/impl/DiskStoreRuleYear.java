/*
 * Names storage folders by the current year from the default Calendar, as plain decimal text.
 */
package com.hx.upload.diskrule.impl;

import com.hx.upload.diskrule.AbstractDiskStoreRule;

import java.util.Calendar;

public class DiskStoreRuleYear extends AbstractDiskStoreRule {

	@SuppressWarnings("static-access")
	public String generateStoreRulePath() {
		Calendar cal = Calendar.getInstance();
		return (cal.get(cal.YEAR)+"");
	}
	
	public String generateStoreRulePath(String... paramValues) {
		return null;
	}

}
