/*
 * Builds every collaborator a verification task needs and hands them out through getters, so tasks
 * share one set of objects. A single cached thread pool serves as the work executor and as the
 * background executor of the phone number loader. Callbacks go through a main-thread executor. One
 * DeviceIdProvider feeds both the request helper and the telephony manager. One HTTP manager and
 * one request helper back both the phone and the multi-device services. onReady shuts the pool
 * down, so it belongs after the last work has been submitted.
 */
package com.m800.verification.internal;

import android.content.Context;

import com.m800.verification.internal.util.PermissionChecker2;
import com.m800.verification.internal.util.AndroidStringResolver;
import com.m800.verification.internal.util.DeviceIdProvider;
import com.m800.verification.internal.util.Logger2;
import com.m800.verification.internal.util.MainThreadExecutor;
import com.m800.verification.internal.util.NetworkChecker;
import com.m800.verification.internal.util.RequestIdGenerator;
import com.m800.verification.internal.util.RequestSigner;
import com.m800.verification.internal.network.HttpRequestManager2;
import com.m800.verification.internal.network.HttpRequestManagerImpl;
import com.m800.verification.internal.service.DeviceCodeService;
import com.m800.verification.internal.service.MultiDeviceVerificationServiceImpl;
import com.m800.verification.internal.service.PhoneVerificationService;
import com.m800.verification.internal.service.PhoneVerificationServiceImpl;
import com.m800.verification.internal.service.RequestHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class DefaultVerificationComponents implements VerificationManagerImpl.VerificationComponents {
	private Executor callbackExecutor;
	private PhoneNumberLoader phoneNumberLoader;
	private VerificationTask.PermissionChecker2 permissionChecker;
	private VerificationTask.ResourceResolver resourceResolver;
	private VerificationTask.NetworkChecker networkChecker;
	private Logger2 logger;
	private ExecutorService executorService;
	private HttpRequestManager2 httpRequestManager;
	private PhoneVerificationService phoneVerificationService;
	private PhoneVerification.TelephonyProvider telephonyManager;
	private VerificationTask.ServerUrl packageNameProvider;
	private VerificationTask.TokenProvider tokenProvider;
	private DeviceCodeService multiDeviceVerificationService;

	DefaultVerificationComponents(Context context, Logger2 logger) {
		// Using the application context keeps the collaborators built below from holding a
		// shorter-lived context, such as an Activity, that may have been passed in.
		context = context.getApplicationContext();

		// A cached pool creates threads on demand and reuses idle ones, so concurrent verification
		// steps do not queue behind each other.
		executorService = Executors.newCachedThreadPool();
		callbackExecutor = new MainThreadExecutor();

		phoneNumberLoader = new PhoneNumberLoader(context, callbackExecutor, executorService);
		permissionChecker = new PermissionChecker2(context, logger);
		resourceResolver = new AndroidStringResolver(context);
		networkChecker = new NetworkChecker(context);

		DeviceIdProvider deviceIdProvider = new DeviceIdProvider(context, logger);
		httpRequestManager = new HttpRequestManagerImpl(
				logger,
				10000,
				30000);
		// The same helper instance goes to both services below, while each service gets its own
		// RequestSigner.
		RequestHelper requestHelper = new RequestHelper(logger, deviceIdProvider);
		phoneVerificationService = new PhoneVerificationServiceImpl(httpRequestManager, requestHelper, new RequestSigner(logger));
		telephonyManager = new M800TelephonyManager(context, logger, deviceIdProvider);

		// The server URL object is built from the application's package name, not from a
		// configured address.
		packageNameProvider = new VerificationTask.ServerUrl(context.getPackageName());

		// Assigned from the parameter; the collaborators above already received this same logger
		// directly.
		this.logger = logger;

		tokenProvider = new RequestIdGenerator();
		multiDeviceVerificationService = new MultiDeviceVerificationServiceImpl(httpRequestManager, requestHelper, new RequestSigner(logger));
	}

	@Override
	public PhoneNumberLoader getPhoneNumberLoader() {
		return phoneNumberLoader;
	}

	@Override
	public VerificationTask.PermissionChecker2 getPermissionChecker() {
		return permissionChecker;
	}

	@Override
	public VerificationTask.ResourceResolver getResourceResolver() {
		return resourceResolver;
	}

	@Override
	public VerificationTask.NetworkChecker getNetworkChecker() {
		return networkChecker;
	}

	@Override
	public HttpRequestManager2 getHttpClient() {
		return httpRequestManager;
	}

	@Override
	public PhoneVerificationService getServiceClient() {
		return phoneVerificationService;
	}

	@Override
	public PhoneVerification.TelephonyProvider getTelephonyProvider() {
		return telephonyManager;
	}

	@Override
	public VerificationTask.ServerUrl getServerUrl() {
		return packageNameProvider;
	}

	/**
	 * Returns the pool created in the constructor, the same one the phone number loader was given.
	 */
	@Override
	public Executor getWorkExecutor() {
		return executorService;
	}

	@Override
	public Executor getCallbackExecutor() {
		return callbackExecutor;
	}

	@Override
	public Logger2 getLogger() {
		return logger;
	}

	@Override
	public VerificationTask.TokenProvider getTokenProvider() {
		return tokenProvider;
	}

	@Override
	public DeviceCodeService getService() {
		return multiDeviceVerificationService;
	}

	@Override
	public void onReady() {
		// ExecutorService.shutdown lets tasks already submitted finish but rejects new ones, so
		// anything executed on getWorkExecutor after this throws RejectedExecutionException.
		executorService.shutdown();
	}
}
