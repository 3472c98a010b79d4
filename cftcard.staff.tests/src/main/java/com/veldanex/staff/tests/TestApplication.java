package com.veldanex.staff.tests;

import com.veldanex.application.Application;

import java.nio.file.Files;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.testing.ITestHarness;
import org.eclipse.ui.testing.TestableObject;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the plug-in's own application on a new temporary database and, once the workbench is up,
 * runs AllTests in its UI thread; prints "N passed, N failed" and ends with 1 when a test failed.
 */
public class TestApplication implements IApplication, ITestHarness {

	private TestableObject testable;
	private Result result;

	public Object start(IApplicationContext context) throws Exception {
		System.setProperty("cftcard.db", Files.createTempDirectory("cftcard").resolve("cftcard").toString());
		testable = PlatformUI.getTestableObject();
		testable.setTestHarness(this);
		new Application().start(context);
		if (result == null) {
			System.out.println("0 passed, 1 failed");
			return Integer.valueOf(1);
		}
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader());
			System.out.println(failure.getTrace());
		}
		int failed = result.getFailureCount();
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		return failed == 0 ? EXIT_OK : Integer.valueOf(1);
	}

	public void runTests() {
		testable.testingStarting();
		testable.runTest(() -> result = new JUnitCore().run(AllTests.class));
		testable.testingFinished();
	}

	public void stop() {
	}
}
