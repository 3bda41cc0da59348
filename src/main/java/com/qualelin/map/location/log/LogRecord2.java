package com.qualelin.map.location.log;

import android.location.Location;
import android.net.wifi.ScanResult;

import com.qualelin.map.location.CdmaCellInfo;
import com.qualelin.map.location.GsmCellInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * 一条定位采集日志：gps、基站、wifi及散列后的设备标识。
 */
public class LogRecord2 {
	public String hashedDeviceId;
	public String hashedSubscriberId;
	public String hashedMac;

	private StringBuilder content = new StringBuilder();

	/**
	 * Formats with Locale.US symbols, so the result always has a '.' decimal separator and can be
	 * read back with Double.valueOf.
	 */
	public static String format(double value, String pattern) {
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}

	public void recordGps(Location location, float snr) {
		if (location == null) {
			return;
		}
		content.append("|gps:").append(format(location.getLongitude(), "#.000000")).append(',')
				.append(format(location.getLatitude(), "#.000000")).append(',')
				.append(format(location.getAccuracy(), "#.0")).append(',').append(format(snr, "#.0"));
	}

	public void recordCdma(List<CdmaCellInfo> cells) {
		if (cells == null) {
			return;
		}
		content.append("|cdma:");
		for (CdmaCellInfo c : cells) {
			content.append(c.getMcc()).append(',').append(c.getSystemId()).append(',').append(c.getNetworkId())
					.append(',').append(c.getBaseStationId()).append(',').append(c.getSignal()).append(';');
		}
	}

	public void recordCells(List<GsmCellInfo> cells) {
		if (cells == null) {
			return;
		}
		content.append("|gsm:");
		for (GsmCellInfo c : cells) {
			content.append(c.getMcc()).append(',').append(c.getMnc()).append(',').append(c.getLac())
					.append(',').append(c.getCid()).append(',').append(c.getSignal()).append(';');
		}
	}

	public void recordWifi(List<ScanResult> wifis) {
		if (wifis == null) {
			return;
		}
		content.append("|wifi:");
		for (ScanResult w : wifis) {
			content.append(w.BSSID).append(',').append(w.level).append(';');
		}
	}

	/**
	 * @return 一行日志文本
	 */
	String toLine(long time) {
		return time + "|" + hashedDeviceId + "|" + hashedSubscriberId + "|" + hashedMac + content;
	}

	/**
	 * 写入后释放内容
	 */
	public void finish() {
		content.setLength(0);
		hashedDeviceId = null;
		hashedSubscriberId = null;
		hashedMac = null;
	}
}
