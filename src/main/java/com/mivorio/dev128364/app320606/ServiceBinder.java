package com.mivorio.dev128364.app320606;

import android.os.Binder;

/**
 * Hands a bound client the service itself, which runs in the same process.
 */
public final class ServiceBinder<T> extends Binder {
	private final T service;

	public ServiceBinder(T service) {
		this.service = service;
	}

	public T getService() {
		return service;
	}
}
