/*
 * Loops forever: it sleeps three minutes and then calls startNotification. An interrupt is only
 * printed, so it never ends the loop.
 */
package org.evleto.fearnotwords.main;

class ThreeMinuteTicker implements Runnable {

	final BackgroundService service;

	ThreeMinuteTicker(BackgroundService service) {
		this.service = service;
	}

	public void run() {
		for (;;) {
			try {
				Thread.sleep(3 * 60 * 1000);
				service.startNotification();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
