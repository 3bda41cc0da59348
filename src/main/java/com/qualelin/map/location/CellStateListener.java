/*
 * Listens for telephony callbacks and forwards them into the shared LocationService2 state. A cell
 * location change always marks the location as changed, so the next log write is allowed. The
 * change is only handled if at least 8 seconds have passed since the last handled one. Signal
 * strength goes to onSignalStrength, and loss of service empties both cell lists and resets the
 * stored signal.
 */
package com.qualelin.map.location;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import com.qualelin.map.location.util.LogUtil;

class CellStateListener extends PhoneStateListener {
	final LocationService2 outer;

	CellStateListener(LocationService2 et) {
		outer = et;
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		LogUtil.log("cell loc changed");
		// Set before the throttle check, so even an ignored change still lets the next request
		// write a log record.
		outer.locationChanged = true;
		if (isCellChangeTooFast()) {
			LogUtil.log("cell loc change too fast, ignore");
			return;
		}

		outer.handleCellLocation(location);
		// The timestamp is taken after handling, so the 8 second window starts from the last
		// change that was actually processed.
		outer.cellChangeTime = LogUtil.now();
	}

	/**
	 * 屏蔽8秒内多次cell变化
	 **/
	private boolean isCellChangeTooFast() {
		// Zero means no change has been handled yet, so the first change is never throttled. For
		// example, a change 5000 ms after the last handled one is ignored, and one after 9000 ms
		// is handled.
		if (outer.cellChangeTime != 0) {
			long span = LogUtil.now() - outer.cellChangeTime;
			LogUtil.log("cell loc change time#", span, "ms");
			if (span < 8000L) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength sst) {
		LogUtil.log("cell sig stren changed");
		outer.onSignalStrength(sst);
	}

	// 在无服务时,清除当前基站缓存
	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		// Emptying both lists makes buildPostKey produce a cell-free key and buildPostXml send no
		// serving cell until a new cell location arrives.
		switch (serviceState.getState()) {
		case ServiceState.STATE_OUT_OF_SERVICE:
			outer.cellInfos.clear();
			outer.cdmaInfos.clear();
			outer.gsmSignal = -113;
			break;
		default:
			break;
		}
	}
}
