/*
 * Looks up a record's place on a worker thread and posts one handler message: obj holds the reply
 * text, or arg1 is 0 on failure.
 */
package com.game.lib.records;

import android.os.Handler;
import android.os.Message;

public final class PlaceLookupTask extends Thread {
	Handler h;
	OnlineRecords r;
	
	public PlaceLookupTask(Handler h, OnlineRecords r) {
		super();
		this.h = h;
		this.r = r;
	}
	
	@Override
	public final void run() {
		Message m = h.obtainMessage();
		try {
			m.obj = r.fetchPlace();
		} catch (Exception e) { e.printStackTrace(); m.arg1 = 0; }
		h.sendMessage(m);
		
		return;
	}
}
