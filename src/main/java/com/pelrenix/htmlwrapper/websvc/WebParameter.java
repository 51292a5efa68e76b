/*
 * Holds one key and value and renders them as a URL-encoded key=value query pair.
 */
package com.pelrenix.htmlwrapper.websvc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One query parameter; toString() gives it encoded as key=value.
 */
public class WebParameter {

    private final String key;
    private final String value;

    public WebParameter(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        try {
            // Both sides are form-encoded, so a space becomes + and an & or = inside a value is
            // escaped; a null key or value throws.
            return URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
