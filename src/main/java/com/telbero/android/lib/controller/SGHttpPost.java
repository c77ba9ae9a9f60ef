/*
 * Sends the fields as an application/x-www-form-urlencoded body and returns the HTTP status. An
 * error status such as 404 is returned, not thrown, while connection failures and timeouts surface
 * as IOException.
 */
package com.telbero.android.lib.controller;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The library's one HTTP call: a form POST that answers the response status.
 */
public class SGHttpPost {

    /**
     * Used for both the connect and the read timeout, so each of the two phases may wait up to 10
     * seconds.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    public static int post(String _url, Map<String, String> _fields) throws IOException {

        StringBuilder body = new StringBuilder();

        for (Map.Entry<String, String> field : _fields.entrySet()) {
            // Puts '&' only between pairs, so {level=6, tag=T} becomes "level=6&tag=T" and an
            // empty map sends an empty body; each key and value is UTF-8 URL-encoded, with spaces
            // as '+'.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(_url).openConnection();

        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            return connection.getResponseCode();
        }
        finally {
            connection.disconnect();
        }
    }
}
