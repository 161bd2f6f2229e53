package com.ca.endevor.ui.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.osgi.framework.Bundle;

/**
 * Runs every *Test class of this fragment once the workbench is up (off the UI thread), each from the
 * stand-in's seed state, prints
 * each failure and a closing line "N passed, N failed", then closes the workbench and exits, non-zero on any failure.
 */
public class HostTestRunner implements IStartup {

	@Override
	public void earlyStartup() {
		int passed = 0;
		int failed = 0;
		try {
			Bundle bundle = Platform.getBundle("com.ca.endevor.ui.tests"); //$NON-NLS-1$
			List<String> names = new ArrayList<String>();
			Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true); //$NON-NLS-1$ //$NON-NLS-2$
			while (entries != null && entries.hasMoreElements()) {
				String path = entries.nextElement().getPath();
				if (path.indexOf('$') < 0) {
					names.add(path.substring(1, path.length() - 6).replace('/', '.'));
				}
			}
			java.util.Collections.sort(names);
			List<Class<?>> classes = new ArrayList<Class<?>>();
			for (String name : names) {
				classes.add(getClass().getClassLoader().loadClass(name));
			}
			JUnitCore core = new JUnitCore();
			core.addListener(new RunListener() {
				@Override
				public void testStarted(Description description) {
					System.out.println("RUN " + description.getDisplayName()); //$NON-NLS-1$
				}
			});
			int run = 0;
			for (Class<?> testClass : classes) {
				StandIn.reset();
				Result result = core.run(testClass);
				for (Failure failure : result.getFailures()) {
					System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace()); //$NON-NLS-1$ //$NON-NLS-2$
				}
				run += result.getRunCount();
				failed += result.getFailureCount();
			}
			passed = run - failed;
		} catch (Throwable e) {
			e.printStackTrace(System.out);
			failed++;
		}
		System.out.println(passed + " passed, " + failed + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> PlatformUI.getWorkbench().close());
		System.exit(failed == 0 ? 0 : 1);
	}
}
