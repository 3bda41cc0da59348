/*
 * Runs a location lookup against a remote server. A caller serialises a LocationRequest with
 * buildRequestJson, wraps it with encryptRequest, and passes the result to requestLocation.
 * requestLocation posts it through NetworkUtil, decrypts the reply with the same CryptoUtil, and
 * parses it into a LocationResponse. It copies a successful result into a LocationInfo, which it
 * returns only if the controller accepts it. Each stage records its JSON in LocationCache.
 */
package com.qualelin.map.location.service;

import android.content.Context;
import android.net.ConnectivityManager;

import com.qualelin.map.api.location.util.LocationCache;
import com.qualelin.map.location.LocationConfig;
import com.qualelin.map.location.LocationController;
import com.qualelin.map.location.LocationInfo;
import com.qualelin.map.location.model.AddressInfo;
import com.qualelin.map.location.model.CellData;
import com.qualelin.map.location.model.DeviceInfo;
import com.qualelin.map.location.model.EncryptRequest;
import com.qualelin.map.location.model.LocationRequest;
import com.qualelin.map.location.model.LocationResponse;
import com.qualelin.map.location.model.LocationResult;
import com.qualelin.map.location.model.RadioInfo;
import com.qualelin.map.location.model.WifiData;
import com.qualelin.map.location.util.CryptoUtil;
import com.qualelin.map.location.util.LogUtil;
import com.qualelin.map.location.util.NetworkUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationServiceImpl implements LocationService2 {

	/**
	 * The key is handed to CryptoUtil in the constructor, so reassigning it afterwards changes
	 * neither encryption nor decryption.
	 */
	private String signKey = "YOUR_SIGN_KEY";
	/**
	 * Endpoint for every requestLocation call; nothing reassigns it.
	 */
	private String serverUrl = "http://location.example/loc/loc";

	/**
	 * Receives the send time and decides whether a parsed result is kept; requestLocation
	 * dereferences it whenever context is non-null.
	 */
	private LocationController callback;
	private Context context;
	private NetworkUtil abstractNetworkClient;
	private CryptoUtil cryptoUtil;
	private ConnectivityManager connectivityManager = null;

	/**
	 * The field initialisers have already run here, so signKey holds its value when the CryptoUtil
	 * is built.
	 */
	public LocationServiceImpl(LocationController callback, Context context, ConnectivityManager connectivityManager) {
		this.callback = callback;
		this.context = context;
		this.connectivityManager = connectivityManager;
		// 获取网络请求工具
		this.abstractNetworkClient = NetworkUtil.getInstance();
		// 创建一个CryptoUtil，用于加解密用
		this.cryptoUtil = new CryptoUtil(signKey);
	}

	/**
	 * 网络发送
	 */
	@Override
    public LocationInfo requestLocation(String req) throws IOException, JSONException {
        // Stays null unless every step succeeds. A null context, an empty reply, a status other
        // than 1, a missing result or a rejected result all give null; network and JSON parse
        // errors still propagate as exceptions.
        LocationInfo loc = null;
        if (context != null) {
        	// The time is recorded before sending, so the controller sees the attempt even if
        	// sending or decryption then throws.
        	callback.setLastForceTime(LogUtil.getCurrentTime());
            String response = this.abstractNetworkClient.sendRequest(serverUrl, req, context, connectivityManager);
            // The reply is decrypted with the same key that encrypted the request, before any
            // emptiness check.
            response = this.cryptoUtil.decrypt(response, "UTF-8");
            LogUtil.log(new Object[]{"default locationService resp:", response});
            //解析结果
            LocationInfo info = new LocationInfo();
            // A null or empty decrypted reply skips parsing and leaves the result null.
            if (response != null && response.length() != 0) {
				LocationCache.record("LocationResponse___:", response);
                LocationResponse locationResponse = new LocationResponse();
                // Text that is not a JSON object throws JSONException out of this method, while
                // errors inside parseResponse are caught there.
                JSONObject dataJson = new JSONObject(response);
                parseResponse(dataJson, locationResponse);
                // Only status 1 counts as success. A reply with status 2 and a result still yields
                // null, although parseResponse stores a result for any non-zero status.
                if (locationResponse.getStatus() == 1 && locationResponse.getResult() != null) {//location success
                    LocationResult result = locationResponse.getResult();
                    info.setLongitude(result.getLongitude());
                    info.setLatitude(result.getLatitude());
					// The integer radius becomes the float accuracy; a reply without a radius
					// gives -1.
					info.setAccuracy(result.getRadius());
					// The numeric type is stored as a decimal string, so type 3 becomes "3" and a
					// missing type becomes "-1".
					info.setLocType(String.valueOf(result.getType()));
					// Address codes are copied only when the reply carried an address object;
					// otherwise they keep LocationInfo's empty defaults.
					if (result.getAddress() != null) {
						info.setAdCode(result.getAddress().getAdCode());
						info.setCityCode(result.getAddress().getCityCode());
						info.setDescription(result.getAddress().getDescription());
					}
                    // The timestamp is the local time at parsing, not a value from the server.
                    info.setTime(LogUtil.getCurrentTime());
                    // A fix the controller rejects is dropped, and null is returned.
                    boolean result1 = this.callback.isResultValid(info);
                    if (result1) {
                        loc = info;
                    }
                }
            }
        }
        return loc;
    }

    /**
     * Status defaults to 0 and errorCode to -1 when absent. The result and its optional address
     * are read only when status is non-zero and a "result" key exists. A "result" or "address"
     * value that is not an object throws JSONException; the catch below turns this into status 0,
     * so the caller treats the reply as failed.
     */
    private void parseResponse(JSONObject data, LocationResponse responseInfo) {
        try {
            if (data == null) {
            	responseInfo.setStatus(0);
            } else {
                int status = data.optInt("status", 0);
                responseInfo.setStatus(status);
                int errCode = data.optInt("errorCode", -1);
                responseInfo.setErrorCode(errCode);
                // status 为 0 表示定位失败
                if (status != 0) {

					if (data.has("result")) {
						JSONObject result = data.getJSONObject("result");
						LocationResult resultInfo = new LocationResult();
						// Missing coordinates default to 0.0, so a result without them still
						// parses.
						resultInfo.setLongitude(result.optDouble("lng",0.0D));
						resultInfo.setLatitude(result.optDouble("lat",0.0D));
						resultInfo.setType(result.optInt("type", -1));
						resultInfo.setRadius(result.optInt("radius", -1));
						if (result.has("address")) {
							JSONObject address = result.getJSONObject("address");
							AddressInfo addressInfo = new AddressInfo();
							addressInfo.setAdCode(address.optString("adcode",""));
							addressInfo.setCityCode(address.optString("citycode",""));
							addressInfo.setDescription(address.optString("desc",""));
							resultInfo.setAddress(addressInfo);
						}
						responseInfo.setResult(resultInfo);
					}

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            responseInfo.setStatus(0);
        }
    }

    @Override
    public String buildRequestJson(LocationRequest req) {
        // The JSON is recorded under "LocationRequest" and returned unchanged.
        String result = this.serializeRequest(req);
        LocationCache.record("LocationRequest", "json:" + result);
        return result;
    }

    /**
     * Builds an object with "ver", "di" (net type, serving cell, Wi-Fi list, main Wi-Fi, neighbour
     * cells) and "hi" (device data). A null RadioInfo or DeviceInfo leaves di or hi as an empty
     * object. Any JSONException is printed, and "{}" is returned instead of a partial document.
     */
    private String serializeRequest(LocationRequest req) {
        String locationRequestJson = "{}";

        try {
            JSONObject locationRequest = new JSONObject();
            locationRequest.put("ver", req.getVersion());
			JSONObject diInfo = new JSONObject();
			RadioInfo radioinfo = req.getRadioInfo();
			//diInfo
			if (radioinfo != null) {
				if (radioinfo.getNetType() != null) {
					diInfo.put("nettype", radioinfo.getNetType());
				} else {
					diInfo.put("nettype", "");
				}
				if (radioinfo.getInfType() != null) {
					diInfo.put("inftype", radioinfo.getInfType());
				} else {
					diInfo.put("inftype", "");
				}
				if (radioinfo.getPhoneNumber() != null) {
					diInfo.put("phnum", radioinfo.getPhoneNumber());
				} else {
					diInfo.put("phnum", "");
				}
				//diInfo.cell
				CellData cellinfo = radioinfo.getCell();
				// cell is always present inside di; it is empty when the serving cell is unknown.
				JSONObject diCell = new JSONObject();
				if (cellinfo != null) {
					diCell.put("cellid", cellinfo.getCellId());
					diCell.put("lng", cellinfo.getLongitude());
					diCell.put("lat", cellinfo.getLatitude());
					diCell.put("lac", cellinfo.getLac());
					diCell.put("mnc", cellinfo.getMnc());
					diCell.put("mcc", cellinfo.getMcc());
					diCell.put("signal", cellinfo.getSignal());
				}
				diInfo.put("cell", diCell);

				//diInfo.macs
				JSONArray diMacslist = new JSONArray();
				if (radioinfo.getWifiList() != null && radioinfo.getWifiList().size() > 0) {
					for (WifiData wifiData : radioinfo.getWifiList()) {
						JSONObject macObject = new JSONObject();
						macObject.put("mac", wifiData.getMac());
						macObject.put("name", wifiData.getName());
						macObject.put("signal", wifiData.getSignal());
						diMacslist.put(macObject);
					}
				}
				diInfo.put("macs", diMacslist);

				//diInfo.mmac
				WifiData mmac = radioinfo.getMainWifi();
				// mmac is an empty object when there is no main Wi-Fi.
				JSONObject diMmac = new JSONObject();
				if (mmac != null) {
					if (mmac.getMac() != null) {
						diMmac.put("mac", mmac.getMac());
					} else {
						diMmac.put("mac", mmac.getMac());
					}
					if (mmac.getName() != null) {
						diMmac.put("name", mmac.getName());
					} else {
						diMmac.put("name", mmac.getName());
					}
					diMmac.put("signal", mmac.getSignal());
				}
				diInfo.put("mmac", diMmac);

				//diInfo.nbs
				JSONArray diNbslist = new JSONArray();
				if (radioinfo.getNeighborCells() != null && radioinfo.getNeighborCells().size() > 0) {
					for (CellData cellsData : radioinfo.getNeighborCells()) {
						JSONObject nbsObject = new JSONObject();
						nbsObject.put("cellid", cellsData.getCellId());
						nbsObject.put("lng", cellsData.getLongitude());
						nbsObject.put("lat", cellsData.getLatitude());
						nbsObject.put("lac", cellsData.getLac());
						nbsObject.put("mnc", cellsData.getMnc());
						nbsObject.put("mcc", cellsData.getMcc());
						nbsObject.put("signal", cellsData.getSignal());
						diNbslist.put(nbsObject);
					}
				}
				diInfo.put("nbs", diNbslist);
			}
			// di is added even when radioinfo is null, as an empty object.
			locationRequest.put("di", diInfo);

            DeviceInfo deviceInfo = req.getDeviceInfo();
            // deviceInfo.hiInfo
			JSONObject hiInfo = new JSONObject();
            // hi stays empty when deviceInfo is null. Otherwise device, model, cdma, sdkver and
            // manuf are written as returned, with no empty-string fallback, while most later
            // fields swap null for "".
            if (deviceInfo != null) {
                // 2. 设备信息序列化
                hiInfo.put("device", deviceInfo.getDevice());
                hiInfo.put("model", deviceInfo.getModel());
				hiInfo.put("cdma", deviceInfo.getCdma());
				hiInfo.put("sdkver", deviceInfo.getSdkVersion());
				hiInfo.put("manuf", deviceInfo.getManufacturer());

                if (deviceInfo.getVersion() != null) {
                    hiInfo.put("version", deviceInfo.getVersion());
                } else {
                    hiInfo.put("version", "");
                }
				if (deviceInfo.getMac() != null) {
					hiInfo.put("mac", deviceInfo.getMac());
				} else {
					hiInfo.put("mac", "");
				}
                if (deviceInfo.getClientId() != null) {
					hiInfo.put("clientid", deviceInfo.getClientId());
                } else {
					hiInfo.put("clientid", deviceInfo.getClientId());
                }
                // 2.4 设备GPS信息
                if (deviceInfo.getGpsLatitude() != null) {
					hiInfo.put("glat", deviceInfo.getGpsLatitude());
                } else {
					hiInfo.put("glat", "");
                }
                if (deviceInfo.getGpsLongitude() != null) {
					hiInfo.put("glng", deviceInfo.getGpsLongitude());
                } else {
					hiInfo.put("glng", deviceInfo.getGpsLongitude());
                }
				if (deviceInfo.getGps() != null) {
					hiInfo.put("gps", deviceInfo.getGps());
				} else {
					hiInfo.put("gps", deviceInfo.getGps());
				}
                // 2.5 ID信息

                if (deviceInfo.getImei() != null) {
					hiInfo.put("imei", deviceInfo.getImei());
                } else {
					hiInfo.put("imei", "");
                }
                if (deviceInfo.getImsi() != null) {
					hiInfo.put("imsi", deviceInfo.getImsi());
                } else {
					hiInfo.put("imsi", "");
                }

                // 2.6 网络相关信息
                if (deviceInfo.getNetworkLatitude() != null) {
					hiInfo.put("nlat", deviceInfo.getNetworkLatitude());
                } else {
					hiInfo.put("nlat", "");
                }
                if (deviceInfo.getNetworkLongitude() != null) {
					hiInfo.put("nlng", deviceInfo.getNetworkLongitude());
                } else {
					hiInfo.put("nlng", "");
                }
                if (deviceInfo.getPrecision() != null) {
					hiInfo.put("precision", deviceInfo.getPrecision());
                } else {
					hiInfo.put("precision", "");
                }
				if (deviceInfo.getSrc() != null) {
					hiInfo.put("src", deviceInfo.getSrc());
				} else {
					hiInfo.put("src", "");
				}
				if (deviceInfo.getLicense() != null) {
					hiInfo.put("license", deviceInfo.getLicense());
				} else {
					hiInfo.put("license", "");
				}
            }
			locationRequest.put("hi", hiInfo);
            // This line is reached only if every put succeeded, so a failure anywhere leaves the
            // "{}" default.
            locationRequestJson = locationRequest.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return locationRequestJson;
    }

    /**
     * Wraps the encrypted request in a {"src", "sreq"} envelope, taking src from
     * LocationConfig.source and sreq from the CryptoUtil output. Any exception is logged and null
     * is returned, so callers must check for null before sending.
     */
    @Override
    public String encryptRequest(String copy) {
        try {
            String src = LocationConfig.source;
            String sreq = this.cryptoUtil.encrypt(copy);
            EncryptRequest encryptRequest = new EncryptRequest();
            encryptRequest.setSrc(src);
            encryptRequest.setSreq(sreq);
            String result = this.buildEncryptedBody(encryptRequest);
			// The envelope, not the plain request, is what gets recorded.
			LocationCache.record("LocationEncrptRequest", "json:" + result);
            return result;
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        }
    }

    /**
     * A null src or sreq becomes "", so both keys are always present; on JSONException the "{}"
     * default is returned.
     */
    private String buildEncryptedBody(EncryptRequest encryptReq) {
        String accBodyJson = "{}";

        try {
            JSONObject accRoot = new JSONObject();
            if (encryptReq.getSrc() != null) {
                accRoot.put("src", encryptReq.getSrc());
            } else {
                accRoot.put("src", "");
            }

            if (encryptReq.getSreq() != null) {
                accRoot.put("sreq", encryptReq.getSreq());
            } else {
                accRoot.put("sreq", "");
            }

            accBodyJson = accRoot.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accBodyJson;
    }
}
