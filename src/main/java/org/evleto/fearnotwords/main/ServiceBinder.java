/*
 * Binder that keeps the BackgroundService it was created with in the service field, for clients in
 * this package.
 */
package org.evleto.fearnotwords.main;

import android.os.Binder;

public class ServiceBinder extends Binder {

	final BackgroundService service;

	public ServiceBinder(BackgroundService service) {
		this.service = service;
	}
	
}
