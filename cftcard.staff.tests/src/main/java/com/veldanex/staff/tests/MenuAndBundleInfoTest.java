package com.veldanex.staff.tests;

import static org.junit.Assert.assertEquals;

import com.veldanex.server.common.Global;
import com.veldanex.server.service.ServiceFactory;

import org.junit.Test;

/** Jobs 8 and 9: the start's bundle info calls and the menu visibility they lead to. */
public class MenuAndBundleInfoTest {

	@Test
	public void administratorHoldsEveryStaffFunctionAfterTheStart() {
		assertEquals(5, ServiceFactory.findFunctionsMapByOperId(Global.getInstance().getCurrentOperator().getId()).size());
	}
}
