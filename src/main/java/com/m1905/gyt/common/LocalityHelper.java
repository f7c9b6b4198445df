/*
 * Keeps the city list in memory, parsed from an XML file under the root directory. That file is
 * downloaded from Constants.LOCALITY_URL when missing or empty. ensureLoaded fetches if needed and
 * then parses. findCityById and indexOfCity parse lazily when cities is still null. Because a
 * failed parse leaves an empty array, lookups then return null or -1 rather than failing.
 * applyChosenCity maps AppManager.chooseCityName onto chooseCityId.
 */
package com.m1905.gyt.common;

import android.util.Log;

import com.m1905.gyt.model.CityInfo;
import com.m1905.gyt.util.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class LocalityHelper {

    public static CityInfo[] cities;
    public final static String localityFilePath = Constants.ROOT_DIR + "locality.xml";
    static File localityFile = new File(localityFilePath);;

    /**
     * Linear scan; returns null when no city has the id.
     */
    public static CityInfo findCityById(int id) {
        CityInfo info = null;
        if (cities == null)
            parseLocalityFile();
        for (int i = 0; i < cities.length; i++) {
            if (id == cities[i].getId()) {
                info = cities[i];
                break;
            }
        }
        return info;
    }

    public static void ensureLoaded() {
        if (localityFile.exists()) {
            // A zero-length file is treated as a failed earlier download and fetched again.
            if (localityFile.length() == 0) {
                localityFile.delete();
                downloadLocalityFile();
            }

        } else {

            new File(Constants.ROOT_DIR).mkdir();
            downloadLocalityFile();
        }

        parseLocalityFile();
    }

    /**
     * Deleting the file first forces ensureLoaded to download from the new URL.
     */
    public static void setLocalityUrlAndUpdate(String url) {
        if (localityFile.exists()) {
            localityFile.delete();
        }
        Constants.LOCALITY_URL = url;
        ensureLoaded();
    }

    public static void downloadLocalityFile() {
        // Only status 200 counts as success; the body is then looked for under the root directory,
        // named by the md5 of the URL.
        int status = AppManager.mainHttpClient.loadUrl(Constants.LOCALITY_URL);

        if (status == 200) {
            String cacheKey = DateUtils.md5(Constants.LOCALITY_URL);
            File tempFile = new File(Constants.ROOT_DIR + cacheKey);
            tempFile.renameTo(localityFile);
            // The file now lives at the locality path, so its key is dropped from the file store,
            // where it would otherwise look like a cache entry.
            AppManager.fileEditor.remove(cacheKey);
            AppManager.fileEditor.commit();
            Log.v("LocailtyHelper", "load Locality.xml toFile is ok");
        } else {
            Log.v("LocailtyHelper", "load Locality.xml toFile is error!!!");
        }
    }

    public static void parseLocalityFile() {

        Log.d("LocailtyHelper", "start parseLocationFile ");

        DocumentBuilder builder;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();;
        try {
            FileInputStream is = new FileInputStream(localityFile);
            builder = factory.newDocumentBuilder();

            Document doc = builder.parse(new InputSource(new InputStreamReader(is, "utf-8")));

            NodeList list = doc.getDocumentElement().getElementsByTagName("city");

            cities = new CityInfo[list.getLength()];
            for (int i = 0; i < cities.length; i++) {
                Node node = list.item(i);
                // Each city element is read by attribute position: the first attribute is parsed
                // as the integer id and the second taken as the name. A non-numeric id throws
                // NumberFormatException, which none of the catches below handle.
                cities[i] = new CityInfo(Integer.parseInt(node.getAttributes().item(0)
                        .getNodeValue()), node.getAttributes().item(1).getNodeValue(), 2);
            }
            Log.d("LocailtyHelper", "parseLocationFile init ok");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After any caught failure on the first load, an empty array replaces null so callers can
        // still iterate; a failed reparse keeps the previous list.
        if (cities == null)
            cities = new CityInfo[0];

    }

    /**
     * Returns the city's position in cities, or -1 when absent.
     */
    public static int indexOfCity(int id) {
        if (cities == null)
            parseLocalityFile();
        for (int i = 0; i < cities.length; i++) {
            if (cities[i].getId() == id) {
                return i;
            }
        }
        return -1;
    }
    
    
    /**
     * Unlike the lookups this does not parse on demand, so cities must already be loaded.
     */
    public static void applyChosenCity(){
        
        // An empty or null name falls back to id 1. Otherwise the last city whose name matches
        // wins, and no match leaves chooseCityId unchanged.
        if(AppManager.chooseCityName==null||"".equals(AppManager.chooseCityName)){
            AppManager.chooseCityId=1;
        }else{
            for(int i=0;i<cities.length;i++){
                if(AppManager.chooseCityName.equals(cities[i].getName())){
                    AppManager.chooseCityId=cities[i].getId();
                }
            }
        }
        
    }
    


}
