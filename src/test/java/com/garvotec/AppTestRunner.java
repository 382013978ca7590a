package com.garvotec;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import fakeserver.FakeServer;

/**
 * Robolectric with the replacement server started once for the whole run (the "server" setting points the app at
 * it; its classes are shared by all sandboxes).
 */
public class AppTestRunner extends RobolectricTestRunner {
	static {
		FakeServer server = FakeServer.start(0);
		System.setProperty("server", server.base());
		System.getProperties().put("fakeserver", server);
	}

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/** A test starts with an empty main looper, whatever a thread of the test before may have posted since. */
	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		Class.forName("org.robolectric.shadows.ShadowPausedLooper", true, bootstrappedMethod.getDeclaringClass().getClassLoader())
				.getMethod("resetLoopers").invoke(null);
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}

	/** Before the test's app is torn down, its timers stop and its background work runs out (AppTestSupport, in the test's sandbox). */
	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		try {
			Class<?> support = Class.forName(AppTestSupport.class.getName(), true, bootstrappedMethod.getDeclaringClass().getClassLoader());
			support.getMethod("stopTimers").invoke(null);
			support.getMethod("settle").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		} finally {
			super.afterTest(method, bootstrappedMethod);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("fakeserver").build();
	}
}
