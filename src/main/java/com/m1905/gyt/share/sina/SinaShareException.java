package com.m1905.gyt.share.sina;

/**
 * A failed post to Weibo: an error reply or a network failure.
 */
public class SinaShareException extends RuntimeException {

    public SinaShareException(String message) {
        super(message);
    }

    public SinaShareException(Throwable cause) {
        super(cause);
    }
}
