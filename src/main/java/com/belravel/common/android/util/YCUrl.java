/*
 * Parses a link string into scheme, authority, path, query and fragment, then decodes path
 * segments and query pairs into a list and an ordered map. The feature and action predicates test
 * the scheme, the authority and the first segment. The live parameter map is compared with a
 * snapshot taken at parse time. While they match, the original string comes back; once callers
 * edit the map, toStringUrl and getRequestQueryString rebuild the link.
 */
package com.belravel.common.android.util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed link. BelraVel links have the form yc://feature/NAME?id=..&title=.. or
 * yc://action/NAME?...; any other URL is kept as it is (see isYCLink()).
 * The query parameter map backs the link: a change to it shows in toStringUrl().
 */
public class YCUrl implements Serializable
{
    public static final String YC_SCHEME = "yc";
    public static final String FEATURE = "feature";
    public static final String ACTION = "action";

    private final String url;
    private String scheme;
    private String authority;
    private String path;
    private String query;
    private String fragment;
    private final ArrayList<String> pathSegments = new ArrayList<>();
    private final LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
    /**
     * Copy of parameters taken right after parsing, used only to detect later edits to the live
     * map.
     */
    private final LinkedHashMap<String, String> parsedParameters;

    public YCUrl(String url)
    {
        // A null link becomes the empty string, which yields no scheme, no authority, an empty
        // path and no parameters.
        this.url = url == null ? "" : url.trim();
        String rest = this.url;
        // The fragment is cut before the query, so in a?b#c?d the query is b and the fragment is
        // c?d.
        int hash = rest.indexOf('#');
        if (hash >= 0)
        {
            fragment = rest.substring(hash + 1);
            rest = rest.substring(0, hash);
        }
        int q = rest.indexOf('?');
        if (q >= 0)
        {
            query = rest.substring(q + 1);
            rest = rest.substring(0, q);
        }
        int colon = rest.indexOf(':');
        int slash = rest.indexOf('/');
        if (colon > 0 && (slash < 0 || colon < slash))
        {
            scheme = rest.substring(0, colon);
            rest = rest.substring(colon + 1);
        }
        if (rest.startsWith("//"))
        {
            rest = rest.substring(2);
            int end = rest.indexOf('/');
            authority = end >= 0 ? rest.substring(0, end) : rest;
            rest = end >= 0 ? rest.substring(end) : "";
        }
        path = rest;
        // Empty pieces are skipped, so /a//b gives segments [a, b], while path keeps its raw
        // encoded form.
        for (String segment : path.split("/"))
        {
            if (!segment.isEmpty())
                pathSegments.add(decode(segment));
        }
        if (query != null)
        {
            for (String pair : query.split("&"))
            {
                if (pair.isEmpty())
                    continue;
                int eq = pair.indexOf('=');
                String key = decode(eq >= 0 ? pair.substring(0, eq) : pair);
                String value = eq >= 0 ? decode(pair.substring(eq + 1)) : "";
                // Only the first of a repeated key is kept: id=1&id=2 gives id=1.
                if (!parameters.containsKey(key))
                    parameters.put(key, value);
            }
        }
        parsedParameters = new LinkedHashMap<>(parameters);
    }

    private static String decode(String s)
    {
        try
        {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e)
        {
            return s;
        }
    }

    private static String encode(String s)
    {
        try
        {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            return s;
        }
    }

    public boolean isYCLink()
    {
        // The scheme check ignores case, and a null scheme gives false.
        return YC_SCHEME.equalsIgnoreCase(scheme);
    }

    public boolean isBelraVelFeature()
    {
        return isYCLink() && FEATURE.equalsIgnoreCase(authority);
    }

    public boolean isBelraVelFeature(String name)
    {
        // The name match is case-sensitive, unlike the scheme and authority checks.
        return isBelraVelFeature() && name != null && name.equals(getFirstPathSegment());
    }

    public boolean isBelraVelAction()
    {
        return isYCLink() && ACTION.equalsIgnoreCase(authority);
    }

    public boolean isBelraVelAction(String name)
    {
        return isBelraVelAction() && name != null && name.equals(getFirstPathSegment());
    }

    /**
     * The name of the feature or action the link names (yc://feature/NAME gives NAME).
     */
    public String getBelraVelId()
    {
        return getFirstPathSegment();
    }

    public String getScheme()
    {
        return scheme;
    }

    public String getHost()
    {
        if (authority == null)
            return null;
        // Drops user info and a port: u@host:8080 gives host. When there is no '@', indexOf
        // returns -1, so the substring starts at 0.
        String host = authority.substring(authority.indexOf('@') + 1);
        int port = host.lastIndexOf(':');
        return port >= 0 ? host.substring(0, port) : host;
    }

    public String getAuthority()
    {
        return authority;
    }

    public String getPath()
    {
        return path;
    }

    public List<String> getPathSegments()
    {
        // Returns the live list, but edits to it do not change toStringUrl, which uses path.
        return pathSegments;
    }

    public String getFirstPathSegment()
    {
        return pathSegments.isEmpty() ? null : pathSegments.get(0);
    }

    public String getLastPathSegment()
    {
        return pathSegments.isEmpty() ? null : pathSegments.get(pathSegments.size() - 1);
    }

    public String getQueryParameter(String name)
    {
        return parameters.get(name);
    }

    public String getQueryParameterIgnoreCase(String name)
    {
        // Scans in insertion order, and the first key matching regardless of case wins.
        for (Map.Entry<String, String> entry : parameters.entrySet())
        {
            if (entry.getKey().equalsIgnoreCase(name))
                return entry.getValue();
        }
        return null;
    }

    public boolean hasQueryParameter(String name)
    {
        return parameters.containsKey(name);
    }

    public Map<String, String> getQueryParameterToValueMap()
    {
        // Returns the live map: puts or removes here change what toStringUrl and
        // getRequestQueryString produce.
        return parameters;
    }

    /**
     * The query part of the link (after '?'), as written in it; null when the link has none.
     */
    public String getRequestQueryString()
    {
        // Once the map differs from the snapshot, an encoded query is rebuilt from it: adding x=1
        // to id=5 gives id=5&x=1. Otherwise the original text, or null, is returned.
        if (!parameters.equals(parsedParameters))
            return buildQuery();
        return query;
    }

    private String buildQuery()
    {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : parameters.entrySet())
        {
            if (sb.length() > 0)
                sb.append('&');
            // Every entry gets '=' and null values become empty, so flag is written as flag=;
            // spaces encode as '+'.
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return sb.toString();
    }

    public String toStringUrl()
    {
        // Unchanged parameters return the trimmed input exactly, keeping its original encoding and
        // any repeated keys.
        if (parameters.equals(parsedParameters))
            return url;
        StringBuilder sb = new StringBuilder();
        if (scheme != null)
            sb.append(scheme).append(':');
        if (authority != null)
            sb.append("//").append(authority);
        // The path is appended raw, and the '?' is left out when every parameter has been removed.
        sb.append(path);
        if (!parameters.isEmpty())
            sb.append('?').append(buildQuery());
        if (fragment != null)
            sb.append('#').append(fragment);
        return sb.toString();
    }

    @Override
    public String toString()
    {
        return toStringUrl();
    }
}
