/*
 * Holds the timing state for one pressure wait: the timeout delay set by the service and the
 * latest early reading.
 */
package belnerio;

import android.os.Looper;

import helper.CallbackHandler;

public final class PressureHandler extends CallbackHandler
{
	public Integer pendingValue;
	public long interval;

	public PressureHandler(PressureCollector source_callback, Looper looper)
	{
		super(source_callback, looper);
	}

	@Override
	public final Runnable createCallback()
	{
		return new PressureTimeout(29, this);
	}
}
