/*
 * Runs the five staff-module test classes together as one JUnit 4 suite, in the listed order.
 */
package com.veldanex.staff.tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

@RunWith(Suite.class)
@SuiteClasses({ MenuAndBundleInfoTest.class, StaffTest.class, RoleAndDepartmentTest.class, CommissionPlanTest.class,
		CommissionRecordAndWageTest.class })
public class AllTests {
}
