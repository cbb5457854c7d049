package com.ralviria.carmanage;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner with Hessian, Gson and the server stand-in left to the class path's loader.
 * Hessian reads its serializer lists through every parent class loader and refuses a serializer
 * that another loader made, so the app (client) and the server stand-in must share one copy of it.
 * The server runs once per JVM, whatever sandbox a test runs in (another graphics mode makes
 * another), and tests read its records, so it and Gson are shared too.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.caucho.")
				.doNotAcquirePackage("com.google.gson.")
				.doNotAcquirePackage("com.ralviria.carmanage.server.")
				.build();
	}
}
