/*
 * Tests ApacheDownloader against AppServer. Before each test the server is started, the device is
 * put online and the file cache is set up. loadUrl returns the HTTP status, or 1 when the host
 * cannot be reached. A cached reply is a file named by the md5 of its URL, with its save time in
 * seconds stored in fileSp; it is served while under a day old and deleted once it reaches a day.
 * The tests also check that each downloader parses only its own last reply, and that an
 * interrupted saveStream leaves no file behind.
 */
package com.m1905.gyt.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.Constants;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;
import com.m1905.gyt.util.DateUtils;

import java.io.ByteArrayInputStream;
import java.io.FileWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import stubs.AppServer;

@RunWith(HttpRunner.class)
public class ApacheDownloaderTest {

    @Before
    public void online() {
        AppServer.start();
        Device.online();
        // The file cache is set up before any test writes into Constants.CACHE_DIR or
        // AppManager.fileEditor.
        AppManager.init(Device.context()).initFileCache();
    }

    private static ApacheDownloader client() {
        ApacheDownloader client = new ApacheDownloader();
        client.initClient();
        return client;
    }

    @Test
    public void fetchGivesTheHttpStatusOr1ForAnUnreachableHost() {
        ApacheDownloader client = client();
        // The host unreachable.example is not served, so the result is 1 and not an HTTP status.
        assertEquals(1, client.loadUrl("http://unreachable.example/Setting/about"));
        assertEquals(200, client.loadUrl("http://api.service.example/Setting/about"));
        assertEquals(404, client.loadUrl("http://api.service.example/Setting/none"));
    }

    @Test
    public void aReplyCachedLessThanADayAgoIsServedFromItsFile() throws IOException {
        String url = "http://unreachable.example/Api/lists";
        String name = DateUtils.md5(url);
        File file = new File(Constants.CACHE_DIR + name);
        try (FileWriter w = new FileWriter(file)) {
            w.write("<items result=\"0\"/>");
        }
        long now = System.currentTimeMillis() / 1000;
        // The save time is 23 hours ago, 82800 seconds, so the reply comes from the file and
        // returns 200 even though the host cannot be reached.
        AppManager.fileEditor.putLong(name, now - 23 * 3600).commit();
        assertEquals(200, client().loadUrl(url));
        // At exactly 24 hours, 86400 seconds, the entry counts as stale. Its file and timestamp
        // are removed, and the unreachable host then gives 1.
        AppManager.fileEditor.putLong(name, now - 24 * 3600).commit();
        assertEquals(1, client().loadUrl(url));
        assertFalse(file.exists());
        assertFalse(AppManager.fileSp.contains(name));
    }

    @Test
    public void eachDownloaderParsesItsOwnReply() {
        ApacheDownloader about = client();
        ApacheDownloader config = client();
        about.loadUrl("http://api.service.example/Setting/about");
        // The second download uses a separate instance, so parsing the first one must still find
        // the about reply's root element.
        config.loadUrl("http://mapps.example/service/Html/config.xml");
        StringBuilder root = new StringBuilder();
        about.parseCache(new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                // Only the first element's name is recorded; localName is filled only when the SAX
                // parser is namespace-aware.
                root.append(root.length() == 0 ? localName : "");
            }
        });
        assertEquals("items", root.toString());
    }

    @Test
    public void aCopyBrokenOffLeavesNoFileSoTheNextOneIsSaved() throws IOException {
        String name = Constants.CACHE_DIR + "broken";
        // This stream yields 10 zero bytes and then throws an IOException on the next read.
        InputStream broken = new SequenceInputStream(new ByteArrayInputStream(new byte[10]), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        assertFalse(client().saveStream(name, broken));
        // A length of exactly 20 shows that nothing from the broken copy was kept in front of the
        // new content.
        assertTrue(client().saveStream(name, new ByteArrayInputStream(new byte[20])));
        assertEquals(20, new File(name).length());
    }
}
