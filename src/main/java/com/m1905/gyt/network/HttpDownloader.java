/*
 * Base for the downloaders: it keeps the request state (url, headers, form parameters) and the
 * response stream that a subclass's fetch or fetchDirect fills. Callers call a load method, which
 * parses the URL and then fetches. They then consume the body once, through saveToFile or
 * parseStream, each of which closes the stream and calls release, or through parseCache after
 * fetch has written a file. Load methods return 2 for a malformed URL, otherwise the subclass
 * code; parse methods return 100 on success and 5, 6, 1 or 99 on failure.
 */
package com.m1905.gyt.network;

import android.util.Log;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import lombok.SneakyThrows;

import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class HttpDownloader {

    /**
     * Static, so each new instance replaces the builder for all of them; a configuration failure
     * is only printed.
     */
    private static DocumentBuilder documentBuilder;
    /**
     * Set by the subclass fetch; parseCache reads the file CACHE_DIR plus this name.
     */
    protected String cacheName;

    protected URL url;
    protected InputStream stream;

    protected BasicHeader[] headers = null;
    protected BasicNameValuePair[] formParams = null;
    protected boolean useHeaders = false;

    protected long contentLength = 0;
    protected String contentEncoding = "utf-8";

    public HttpDownloader() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            documentBuilder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (FactoryConfigurationError e) {
            e.printStackTrace();
        }

    }

    protected abstract void release();

    protected abstract int fetch(int mode);

    protected abstract int fetchDirect(int mode);

    public int loadUrl(String url) {

        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            return 2;
        }
        // Always a GET through the cache-aware fetch.
        return fetch(0);
    }

    public int loadUrlMode(String url, boolean isFetch) {

        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            return 2;
        }
        // true takes the cache-aware fetch, false takes fetchDirect; both send a GET.
        if (isFetch)
            return fetch(0);
        else
            return fetchDirect(0);
    }

    /**
     * 加载有参数的URL
     * 
     * @param url
     *            网址
     * @param params
     *            参数
     * @return 加载结果
     */
    public int loadUrlWithParams(String url, BasicNameValuePair... params) {

        int rc;
        if (params != null) {
            StringBuffer buf = new StringBuffer(url);
            if (url.indexOf('?') != -1)
                buf.append('&');
            else
                buf.append('?');

            for (BasicNameValuePair pair : params) {
                if (pair != null)
                    buf.append(pair.getName()).append('=').append(pair.getValue())
                            .append('&');
            }

            rc = loadUrl(buf.toString());
        } else
            rc = loadUrl(url);
        return rc;
    }

    public int parseCache(DefaultHandler handler) {

        int rc = 100;

        SAXParserFactory factory = SAXParserFactory.newInstance();

        File temp = null;
        try {
            temp = new File(Constants.CACHE_DIR + cacheName);
            // A missing file skips parsing yet still returns 100, and the handler gets no
            // callbacks.
            if (temp.exists())
                factory.newSAXParser().parse(temp, handler);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            rc = 5;
        } catch (SAXException e) {
            e.printStackTrace();
            rc = 6;
        } catch (IOException e) {
            e.printStackTrace();
            rc = 1;
        } catch (Exception e) {
            e.printStackTrace();
            rc = 99;
        } finally {
            if (temp != null && temp.exists() && AppManager.dataClient != null
                    && AppManager.dataClient.getResult() != 0) {

            }
        }
        return rc;
    }

    public void setUseHeaders(boolean useHeaders) {
        this.useHeaders = useHeaders;
    }

    /**
     * API请求头
     * 
     * @param headers
     */
    public void setHeaders(BasicHeader... headers) {
        this.headers = headers;
    }

    public synchronized boolean saveStream(String fullName, InputStream stream) throws IOException {
        boolean ret = false;
        File temp = new File(fullName);
        FileOutputStream fos = null;
        try {
            // createNewFile returns false for an existing file, so nothing is written and false is
            // returned, though the stream is still closed and release called.
            if (temp.createNewFile()) {
                fos = new FileOutputStream(temp);
                int read;
                byte[] buf = new byte[8 * 1024];
                // read returns -1 at the end of the stream, which ends the copy.
                while ((read = stream.read(buf)) > 0) {
                    fos.write(buf, 0, read);
                }
                fos.close();
                ret = true;
            }

        } catch (IOException e) {
            // A failed copy deletes the partial file and returns false.
            temp.delete();
        } finally {
            if (fos != null)
                fos.close();
            stream.close();
            release();
        }
        return ret;
    }

    @SneakyThrows
    public synchronized boolean saveToFile(String fn) {
        boolean ret = false;
        // Unlike saveStream this overwrites an existing file; a null stream writes nothing and
        // returns false.
        File temp = new File(fn);
        if (stream != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(temp);
                int read;
                byte[] buf = new byte[8 * 1024];
                while ((read = stream.read(buf)) > 0) {
                    fos.write(buf, 0, read);
                }
                fos.close();
                ret = true;
            } catch (IOException e) {
                Log.v("HttpClient:", fn + " to file false");
                e.printStackTrace();
            } finally {
                if (fos != null)
                    fos.close();
                stream.close();
                release();
            }
        }
        return ret;
    }

    public int parseStream(DefaultHandler handler) {
        // With no stream the result is 1 and the handler is never called.
        int rc = 1;
        if (stream != null) {

            rc = 100;
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser;
            try {
                parser = factory.newSAXParser();
                parser.parse(stream, handler);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                rc = 5;
            } catch (SAXException e) {
                e.printStackTrace();
                rc = 6;
            } catch (IOException e) {
                e.printStackTrace();
                rc = 1;
            } catch (Exception e) {
                e.printStackTrace();
                rc = 99;
            } finally {
                // The stream is closed and release called whatever the outcome, so one stream can
                // be parsed only once.
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                release();
            }
        }

        return rc;
    }

}
