package com.m1905.gyt.share.sina;

/**
 * A Weibo OAuth2 access token, with the app secret it was issued for and its lifetime.
 */
public class SinaAccessToken {

    private final String token;
    private final String secret;
    private String expiresIn;

    public SinaAccessToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}
