/*
 * Keeps one shared SinaShareManager holding the current access token and posts a status in one
 * blocking HTTP call on the caller's thread. With an existing image file, share sends a multipart
 * body to upload.json carrying the token, the text and the file; otherwise it sends a URL-encoded
 * form to update.json. A non-2xx reply or any IOException surfaces as the unchecked
 * SinaShareException.
 */
package com.m1905.gyt.share.sina;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Holds the Weibo access token and posts statuses (with a picture when there is one) to the
 * Weibo API at {@link #apiBase}.
 */
public class SinaShareManager {

    /** Address of the Weibo API; the authorize page is under it too. */
    public static String apiBase = "https://api.weibo.com";

    /**
     * Separates the multipart parts; the bytes between delimiters must never contain it.
     */
    private static final String BOUNDARY = "----gytSinaBoundary7MA4YWxkTrZu0gW";

    /**
     * Created on the first getInstance; synchronized so two threads get the same one.
     */
    private static SinaShareManager instance;

    private SinaAccessToken accessToken;

    private SinaShareManager() {
    }

    public static synchronized SinaShareManager getInstance() {
        if (instance == null) {
            instance = new SinaShareManager();
        }
        return instance;
    }

    public SinaAccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(SinaAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public static void clearToken() {
        getInstance().setAccessToken(null);
    }

    /**
     * Posts text as a status, uploading the picture at imagePath when that file exists.
     */
    public void share(Activity activity, String token, String secret, String text, String imagePath) {
        // A fresh client per call, shut down in the finally whatever happens.
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpPost post;
            // A null path, or one that is no regular file such as a directory or a missing file,
            // falls back to text only.
            File image = imagePath == null ? null : new File(imagePath);
            if (image != null && image.isFile()) {
                post = new HttpPost(apiBase + "/2/statuses/upload.json");
                // The whole body, file bytes included, is built in memory before sending.
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                writeField(body, "access_token", token);
                writeField(body, "status", text);
                body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
                        + image.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                FileInputStream in = new FileInputStream(image);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                // The closing delimiter, with its trailing --, ends the multipart body.
                body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
                // The boundary in the content type lets the server split the parts.
                entity.setContentType("multipart/form-data; boundary=" + BOUNDARY);
                post.setEntity(entity);
            } else {
                post = new HttpPost(apiBase + "/2/statuses/update.json");
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("access_token", token));
                params.add(new BasicNameValuePair("status", text));
                post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }
            HttpResponse response = client.execute(post);
            int code = response.getStatusLine().getStatusCode();
            // The reply body is read in full so an error can quote it.
            String reply = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            // Any status outside 200 to 299 fails: a 400 throws with the body, a 201 returns
            // normally.
            if (code < 200 || code >= 300) {
                throw new SinaShareException("Weibo replied " + code + ": " + reply);
            }
        } catch (IOException e) {
            // Network and file read failures alike leave as SinaShareException.
            throw new SinaShareException(e);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Writes one text part: delimiter, disposition with the name, a UTF-8 text content type, a
     * blank line, then the value unescaped and a CRLF.
     */
    private static void writeField(ByteArrayOutputStream body, String name, String value) throws IOException {
        body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
                + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
    }
}
