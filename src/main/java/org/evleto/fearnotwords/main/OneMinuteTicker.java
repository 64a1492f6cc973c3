/*
 * Loops forever: it sleeps 60 seconds and then calls startNotification. An interrupt is only
 * printed, so it never ends the loop.
 */
package org.evleto.fearnotwords.main;

class OneMinuteTicker implements Runnable {

	final BackgroundService service;

	OneMinuteTicker(BackgroundService service) {
		this.service = service;
	}

	public void run() {
		for (;;) {
			try {
				Thread.sleep(60 * 1000);
				service.startNotification();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
