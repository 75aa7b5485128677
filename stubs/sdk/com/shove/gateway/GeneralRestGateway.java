// Stand-in for Shove's REST signing helper (com.shove.gateway.GeneralRestGateway): a signed GET URL,
// parameters sorted by name, "_s" the MD5 of "name=value&..." followed by the key.
package com.shove.gateway;

import com.shove.security.Encrypt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class GeneralRestGateway {
    private GeneralRestGateway() {
    }

    public static String buildUrl(String url, String key, Map<String, String> parameters)
            throws UnsupportedEncodingException {
        List<String> names = new ArrayList<String>(parameters.keySet());
        Collections.sort(names);
        StringBuilder sign = new StringBuilder();
        StringBuilder query = new StringBuilder(url).append(url.indexOf('?') < 0 ? '?' : '&');
        for (String name : names) {
            String value = parameters.get(name);
            if (sign.length() > 0) {
                sign.append('&');
            }
            sign.append(name).append('=').append(value);
            query.append(URLEncoder.encode(name, "utf-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(value), "utf-8")).append('&');
        }
        return query.append("_s=").append(Encrypt.MD5(sign + key, "utf-8")).toString();
    }
}
