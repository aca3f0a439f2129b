/*
 * Fetches the records XML on a worker thread and posts one handler message with the parsed
 * Document as obj, or arg1 0 on any exception.
 */
package com.game.lib.records;

import android.os.Handler;
import android.os.Message;

public final class RecordsFetchTask extends Thread {
	Handler h;
	OnlineRecords r;
	
	public RecordsFetchTask(Handler h, OnlineRecords r) {
		super();
		this.h = h;
		this.r = r;
	}
	
	@Override
	public final void run() {
		Message m = h.obtainMessage();
		try {
			m.obj = r.fetchRecords();
		} catch (Exception e) { m.arg1 = 0; }
		h.sendMessage(m);
		
		return;
	}
}
