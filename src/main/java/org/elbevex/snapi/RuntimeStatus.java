/*
 * Tracks the state of a SnapSlot run, timestamps in whole seconds, and per-view statistics. A new
 * status starts as NoUpdate.
 */
package org.elbevex.snapi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/*
 * Status information of a SnapSlot run
 */

public class RuntimeStatus {

	// SnapSlot States
	public static final String NOUPDATE = "NoUpdate";
	public static final String PREPARED = "Prepared";
	public static final String STARTED = "Started";
	public static final String COMPLETED = "Completed";
	public static final String FAILED = "Failed";
	public static final String STOPPED = "Stopped";
	public static final String STOPPING = "Stopping";

	public String state;
	public Long ts;
	public Long createTS;
	public Long statisticsTS;
	public Map<String, Map> statistics;
	public Map resources;

	public RuntimeStatus() {
		this.state = NOUPDATE;
		// Epoch milliseconds divided by 1000 give whole seconds; createTS and statisticsTS start
		// equal to ts.
		this.ts = System.currentTimeMillis() / 1000;
		this.createTS = ts;
		this.statisticsTS = ts;
		this.statistics = new HashMap<String, Map>();
		this.statistics.put("input_views", new HashMap());
		this.statistics.put("output_views", new HashMap());
	}

	/**
	 * Stopping is not an end state; only Completed, Failed and Stopped are.
	 */
	public boolean isFinished() {
		if (state.equals(COMPLETED) || state.equals(FAILED)
				|| state.equals(STOPPED))
			return true;
		else
			return false;
	}

	/**
	 * Returns two elements, state then ts; for a fresh status that is NoUpdate and its creation
	 * second.
	 */
	public Collection<Object> getStateWithTs() {
		Collection l = new ArrayList();
		l.add(state);
		l.add(ts);
		return l;
	}

}
