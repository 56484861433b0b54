/*
 * Under Robolectric, stands in for the app context's bindService and unbindService. A bind is
 * answered with the service instance that Host.service returns for the intent, and with the binder
 * from that service's own onBind. onServiceConnected is posted to the main looper instead of being
 * called at once, so the app's connection sees the service only after that looper runs. Unbinding
 * does nothing.
 */
package com.mivorio.dev128364.app320606;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Answers the app's binds with the service that Host runs, as the system would.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class HostContextShadow extends ShadowContextImpl {
	@Implementation
	@Override
	protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
		Service service = Host.service(intent).get();
		IBinder binder = service.onBind(intent);
		ComponentName name = new ComponentName(service, service.getClass());
		new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(name, binder));
		return true;
	}

	@Implementation
	@Override
	protected void unbindService(ServiceConnection connection) {
	}
}
