/*
 * Performs the HTTP GET or POST for HttpDownloader with Apache HttpClient and fills the inherited
 * stream, contentLength and contentEncoding fields from the response. initClient must run first to
 * create the client. fetch first checks a one-day file cache keyed by cacheName. A fresh hit
 * returns 200 without any request. A network 200 is copied to the cache file through saveToFile,
 * which consumes the stream. fetchDirect builds the same request but skips the cache and leaves
 * the open stream for the caller.
 */
package com.m1905.gyt.network;

import android.util.Log;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.Constants;
import com.m1905.gyt.util.DateUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class ApacheDownloader extends HttpDownloader {

    /**
     * Created only by initClient; until then every fetch call throws inside its try and returns
     * 99.
     */
    private DefaultHttpClient client;

    /**
     * The base class calls this after closing the stream; this class holds nothing per request to
     * free.
     */
    @Override
    protected void release() {

    }

    /**
     * 返回HTTP状态码，或本地错误码（1、3、4、99）
     */
    @Override
    protected int fetch(int mode) {

        // Mode 1 sends a POST with formParams, any other value a GET; a fresh cache hit also
        // reports 200.
        int rt;

        String surl = url.toString();

        long curTime = System.currentTimeMillis();
        curTime = curTime / 1000;
        String fullName = null;

        // A URL containing locality.xml is cached under that fixed name in ROOT_DIR; any other URL
        // is named by DateUtils.md5 of its full text in CACHE_DIR, so each distinct query string
        // gets its own entry.
        if (url.toString().toLowerCase().indexOf("locality.xml".toLowerCase()) > 0) {
            cacheName = "locality.xml";
            fullName = Constants.ROOT_DIR + cacheName;
        } else {
            cacheName = DateUtils.md5(surl);
            fullName = Constants.CACHE_DIR + cacheName;
        }
        // 缓存文件一天内有效
        if (AppManager.fileSp.contains(cacheName)) {

            File file = new File(fullName);

            long cacheTime = AppManager.fileSp.getLong(cacheName, 0);

            // The stored value is compared in seconds, and all three checks must pass: e.g. stored
            // 1000 and now 87000 gives 86000, a hit, while now 87400 gives 86400, a miss. A hit
            // leaves stream untouched.
            if (curTime - cacheTime < 60 * 60 * 24 && file.exists() && file.length() > 0) {
                Log.v("ApacheClient:", "get inputStream from file");
                return 200;
            } else {
                // Dropping both the file and its key means the next call skips this check and goes
                // straight to the network.
                file.delete();
                AppManager.fileEditor.remove(cacheName);
                AppManager.fileEditor.commit();
            }
        }

        try {
            Log.v("ApacheClient:", "get inputStream from url");

            HttpUriRequest hr = null;

            if (1 == mode) {
                if (AppManager.useProxy) {
                    int firstSlash = surl.indexOf('/', 7);
                    hr = new HttpPost(AppManager.proxyHost + surl.substring(firstSlash));
                    hr.setHeader("X-Online-Host", surl.substring(7, firstSlash));
                } else {
                    hr = new HttpPost(surl);
                }
                // Mode 1 needs formParams to be non-null; the pairs are sent as a UTF-8
                // url-encoded form body.
                List<NameValuePair> params = new ArrayList<NameValuePair>(formParams.length);
                for (NameValuePair pair : formParams) {
                    params.add(pair);
                }
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
                ((HttpPost) hr).setEntity(entity);
            } else {
                if (AppManager.useProxy) {
                    int firstSlash = surl.indexOf('/', 7);
                    hr = new HttpGet(AppManager.proxyHost + surl.substring(firstSlash));
                    hr.setHeader("X-Online-Host", surl.substring(7, firstSlash));
                } else {
                    hr = new HttpGet(surl);
                }
            }
            if (useHeaders) {
                for (BasicHeader header : headers) {
                    hr.addHeader(header.getName(), header.getValue());
                }
            }
            HttpResponse response = client.execute(hr);

            rt = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();

            if (entity != null) {
                Header encodingHeader = entity.getContentEncoding();
                if (encodingHeader != null) {
                    contentEncoding = encodingHeader.getValue();
                } else {
                    contentEncoding = null;
                }

                contentLength = entity.getContentLength();

                stream = entity.getContent();

                // Only a 200 is written to fullName; saveToFile reads the stream to its end,
                // closes it and calls release, so afterwards the body exists only in that file.
                // Any other status leaves the body open in stream.
                if (rt == 200) {
                    saveToFile(fullName);
                }
            }

        } catch (UnsupportedEncodingException e) {
            rt = 3;
        } catch (ClientProtocolException e) {
            rt = 4;
        } catch (IOException e) {
            rt = 1;
        } catch (Exception e) {
            rt = 99;
        }

        return rt;
    }

    /**
     * Must run before fetch or fetchDirect; a connect or read wait over 10000 ms makes execute
     * throw an IOException, which becomes code 1.
     */
    public void initClient() {
        HttpParams httpParams = new BasicHttpParams();

        // 设置连接超时和 Socket超时
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        client = new DefaultHttpClient(httpParams);
    }

    /**
     * Uses the same request building and error codes as fetch, but never reads or writes the cache
     * and leaves cacheName unchanged. The response body stays open in stream for parseStream or
     * saveStream to consume.
     */
    @Override
    protected int fetchDirect(int mode) {

        int rt;
        String surl = url.toString();

        try {
            HttpUriRequest hr = null;

            if (1 == mode) {
                if (AppManager.useProxy) {
                    int firstSlash = surl.indexOf('/', 7);
                    hr = new HttpPost(AppManager.proxyHost + surl.substring(firstSlash));
                    hr.setHeader("X-Online-Host", surl.substring(7, firstSlash));
                } else {
                    hr = new HttpPost(surl);
                }
                List<NameValuePair> mParams = new ArrayList<NameValuePair>(formParams.length);
                for (NameValuePair pair : formParams) {
                    mParams.add(pair);
                }
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mParams, "utf-8");
                ((HttpPost) hr).setEntity(entity);
            } else {
                if (AppManager.useProxy) {
                    int firstSlash = surl.indexOf('/', 7);
                    hr = new HttpGet(AppManager.proxyHost + surl.substring(firstSlash));
                    hr.setHeader("X-Online-Host", surl.substring(7, firstSlash));
                } else {
                    hr = new HttpGet(surl);
                }
            }

            if (useHeaders) {
                for (BasicHeader header : headers) {
                    hr.addHeader(header.getName(), header.getValue());
                }
            }
            HttpResponse response = client.execute(hr);

            rt = response.getStatusLine().getStatusCode();

            HttpEntity entity = response.getEntity();

            if (entity != null) {
                Header encodingHeader = entity.getContentEncoding();
                if (encodingHeader != null) {
                    contentEncoding = encodingHeader.getValue();
                } else {
                    contentEncoding = null;
                }

                contentLength = entity.getContentLength();

                stream = entity.getContent();
            }

        } catch (UnsupportedEncodingException e) {
            rt = 3;
        } catch (ClientProtocolException e) {
            rt = 4;
        } catch (IOException e) {
            rt = 1;
        } catch (Exception e) {
            rt = 99;
        }

        return rt;
    }
}
