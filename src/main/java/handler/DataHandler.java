package handler;

import device.IncomingData;

public interface DataHandler {
	/**
	 * The array inside incoming is the one stored in IncomingData, not a copy.
	 */
	void onDataReceived(IncomingData incoming);
}
