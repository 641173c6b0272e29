/*
 * Checks how prepareSql keeps or drops optional SQL blocks by argument.
 */
package com.hx.upload.handler;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BaseHandlerTest {

	@Test
	public void prepareSqlKeepsTheBlocksOfGivenValuesAndDropsTheOthers() {
		// A block {$n}...{/$n} is kept with {n} replaced when argument n is non-null, and dropped
		// when it is null.
		String sql = "SELECT * FROM T WHERE 1 = 1{$0} AND NAME = '{0}'{/$0}{$1} AND KIND = '{1}'{/$1}{$2} AND N = {2}{/$2}";
		AttHandler handler = new AttHandler();

		assertEquals("SELECT * FROM T WHERE 1 = 1 AND NAME = 'a' AND N = 3",
				handler.prepareSql(sql, "a", null, 3));
		assertEquals("SELECT * FROM T WHERE 1 = 1 AND KIND = 'b'",
				handler.prepareSql(sql, null, "b", null));
	}
}
