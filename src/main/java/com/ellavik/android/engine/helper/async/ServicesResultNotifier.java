/*
 * Runnable that caches the ordered services built by GetOrderedServicesAsync and then hands them
 * to the listener on the main thread.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.core.config.AppConfig;

import java.util.List;

final class ServicesResultNotifier implements Runnable
{   
	/** The rows. */
	private final List services;
	private final String serviceTypeId;
	private final CallbackListener callback;
	final GetOrderedServicesAsync owner;

	/**
	 * Instantiates a new task that caches and delivers the ordered services.
	 */
	ServicesResultNotifier(GetOrderedServicesAsync owner, String serviceTypeId, List services, CallbackListener callback)
	{
		this.owner = owner;
		this.serviceTypeId = serviceTypeId;
		this.services = services;
		this.callback = callback;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run()
	{
		// The cache key is the class name plus the type id, for example GetOrderedServicesAsync4
		// for id 4, or GetOrderedServicesAsyncnull when the id is null. The key is written before
		// onResult runs.
		AppConfig.getInstance().sessionData.put((new StringBuilder("GetOrderedServicesAsync")).append(serviceTypeId).toString(), services);
		callback.onResult(services);
	}

}
