/*
 * Finds the device's approximate position by posting either the serving cell or the visible Wi-Fi
 * access points as JSON to a remote location service, then reading back longitude and latitude.
 * The result goes to the caller's Handler. On success it is a Location carrying the caller's what
 * code; otherwise the message has what = -1, sent when there is no network or when building,
 * sending or parsing the request fails. The whole exchange blocks the calling thread on network
 * I/O.
 */
package com.m1905.gyt.common;

import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.m1905.gyt.util.AppUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocationQueryHelper {

    /**
     * Failures are reported with what = -1, so a caller passing -1 as what cannot tell success
     * from failure.
     */
    public static void requestLocation(Context context, Handler h, int what) {
        if (!AppUtil.isNetworkConnected(context)) {
            Message msg = new Message();
            msg.what = -1;
            h.sendMessage(msg);
            return;
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        int netType = tm.getNetworkType();

        JSONObject loc_params = new JSONObject();

        try {
            // The network type picks the payload: GSM-style cell data, CDMA cell data, or a Wi-Fi
            // scan for any other type.
            if (netType == TelephonyManager.NETWORK_TYPE_EDGE
                    || netType == TelephonyManager.NETWORK_TYPE_GPRS
                    || netType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || netType == TelephonyManager.NETWORK_TYPE_UMTS) 

            {

                // getCellLocation can return null or a different subtype; either way the resulting
                // exception is caught below and reported as -1.
                GsmCellLocation gc = (GsmCellLocation) tm.getCellLocation();

                int cellId = gc.getCid();

                int locationAreaCode = gc.getLac();

                // The operator string starts with a three-digit country code followed by the
                // network code. Example: "12345" gives 123 and 45. Taking only two digits for the
                // network code drops any third digit.
                int mobileCountryCode = Integer.valueOf(tm.getNetworkOperator().substring(0, 3));

                int mobileNetWorkCode = Integer.valueOf(tm.getNetworkOperator().substring(3, 5));

                loc_params.put("version", "1.1.0");
                loc_params.put("host", "maps.google.com");
                loc_params.put("address_language", "zh_CN");
                loc_params.put("request_address", true);

                JSONObject cellPara = new JSONObject();

                JSONArray towers = new JSONArray();

                cellPara.put("cell_id", cellId);
                cellPara.put("location_area_code", locationAreaCode);
                cellPara.put("mobile_country_code", mobileCountryCode);
                cellPara.put("mobile_network_code", mobileNetWorkCode);

                towers.put(cellPara);

                loc_params.put("cell_towers", towers);
            } else if (netType == TelephonyManager.NETWORK_TYPE_CDMA
                    || netType == TelephonyManager.NETWORK_TYPE_1xRTT
                    || netType == TelephonyManager.NETWORK_TYPE_EDGE
                    || netType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || netType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                CdmaCellLocation cdmaCell = (CdmaCellLocation) tm.getCellLocation();

                // The CDMA values fill the same request fields as GSM: base station id as cell_id,
                // network id as location_area_code, and system id as the network code.
                int basestationId = cdmaCell.getBaseStationId();// 基站编号

                int networkId = cdmaCell.getNetworkId();// 网络编号

                int systemId = cdmaCell.getSystemId();// 系统识别号码(SID)

                int mcc = Integer.valueOf(tm.getNetworkOperator().substring(0, 3));

                loc_params.put("version", "1.1.0");
                loc_params.put("host", "maps.google.com");
                loc_params.put("home_mobile_country_code", mcc);
                loc_params.put("home_mobile_network_code", systemId);
                loc_params.put("radio_type", "cdma");
                loc_params.put("request_address", true);

                // Country code 460 selects zh_CN addresses; any other code selects en_US.
                if (mcc == 460) {
                    loc_params.put("address_language", "zh_CN");
                } else {
                    loc_params.put("address_language", "en_US");
                }

                JSONArray towers = new JSONArray();

                JSONObject cellPara = new JSONObject();
                cellPara.put("cell_id", basestationId);
                cellPara.put("location_area_code", networkId);
                cellPara.put("mobile_country_code", mcc);
                cellPara.put("mobile_network_code", String.valueOf(systemId));
                // age, signal_strength and timing_advance are fixed values rather than readings
                // from the radio.
                cellPara.put("age", 0);
                cellPara.put("signal_strength", -60);
                cellPara.put("timing_advance", 5555);

                towers.put(cellPara);

                loc_params.put("cell_towers", towers);
            } else {

                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                // startScan only asks for a new scan; getScanResults returns whatever results are
                // available now, which may come from an earlier scan.
                wm.startScan();
                List<ScanResult>

                results = wm.getScanResults();
                JSONArray towers = new JSONArray();
                loc_params.put("version", "1.1.0");
                loc_params.put("host", "maps.google.com");
                loc_params.put("request_address", true);
                // Each access point contributes its BSSID, SSID and signal level.
                for (int i = 0; i < results.size(); i++) {
                    JSONObject scanRet = new JSONObject();
                    scanRet.put("mac_address", results.get(i).BSSID);
                    scanRet.put("ssid", results.get(i).SSID);
                    scanRet.put("signal_strength", results.get(i).level);
                    towers.put(scanRet);
                }
                loc_params.put("wifi_towers", towers);

            }

            // A new client is built for each call; the request body is the JSON text.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            String URI = "http://www.google.cn/loc/json";
            HttpPost post = new HttpPost(URI);
            StringEntity entity = new StringEntity(loc_params.toString());
            post.setEntity(entity);
            HttpResponse response = httpClient.execute(post);
            HttpEntity entityToParse = response.getEntity();
            InputStream content = entityToParse.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
            StringBuffer jsonString = new StringBuffer();
            // The whole response is read line by line into one string without line breaks before
            // it is parsed.
            String read = reader.readLine();
            while (read != null) {
                jsonString.append(read);
                read = reader.readLine();
            }
            JSONObject jsonObject = new JSONObject(jsonString.toString());

            // The response must contain a "location" object; getString returns it as text, which
            // is parsed again. A missing key throws JSONException, which becomes the -1 message.
            String locationString = jsonObject.getString("location");
            JSONObject json = new JSONObject(locationString);

            // The position is tagged with the "network" provider name; only longitude and latitude
            // are set.
            Location location = new Location("network");

            double lon = new Double(json.getString("longitude"));
            double lat = new Double(json.getString("latitude"));

            location.setLongitude(lon);
            location.setLatitude(lat);

            Log.v("LocationMapHelper", "Lon=" + lon + ", Lat=" + lat);

            Message msg = new Message();

            msg.what = what;
            msg.obj = location;
            h.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception on the way, including casts, null results and network or JSON errors,
            // ends in a single empty message with what = -1.
            h.sendEmptyMessage(-1);
        }

    }

}
