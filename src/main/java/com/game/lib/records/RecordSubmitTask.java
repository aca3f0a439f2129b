/*
 * Submits a record on a worker thread, then posts one handler message whose arg1 is 1 if submit
 * succeeded and 0 otherwise.
 */
package com.game.lib.records;

import android.os.Handler;
import android.os.Message;

public final class RecordSubmitTask extends Thread {
	Handler h;
	OnlineRecords r;
	
	public RecordSubmitTask(Handler h, OnlineRecords r) {
		super();
		this.h = h;
		this.r = r;
	}
	
	@Override
	public final void run() {
		Message m = h.obtainMessage();
		m.arg1 = (r.submit()) ? 1 : 0;
		h.sendMessage(m);
		
		return;
	}
}
