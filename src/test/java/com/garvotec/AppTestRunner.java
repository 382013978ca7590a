package com.garvotec;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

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

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("fakeserver").build();
	}
}
