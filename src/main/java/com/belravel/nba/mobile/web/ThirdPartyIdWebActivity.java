/*
 * Opens a web page with an identifier attached, where intent extras choose which identifier, the
 * name it goes under and whether it travels as a request header, a cookie or a query parameter.
 * onCreate reads those extras and opens the private preferences before calling the superclass, and
 * load then builds the request from them through getIdValue. When domain restriction is on, the
 * custom web view client hands links to other hosts to an external browser instead of the embedded
 * view.
 */
package com.belravel.nba.mobile.web;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.YinzWebViewClient;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.application.NBAMobileApplication;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Launches a Web View with a headerString / value pair included in the
 * request.
 */
public class ThirdPartyIdWebActivity extends WebActivity
{
    /**
     * Intent extra keys that callers fill in, with the value names read case-insensitively by the
     * enums below.
     */
    public static final String THIRD_PARTY_HEADER_STRING = "third party web activity header string extra";
    //supported values are "yinzid", "installId", and "yinzcamticket"
    //If a string does not match one of these values, generated id is used
    public static final String THIRD_PARTY_ID_TYPE = "third party web activity id type extra";
    //When true, they can't leave the base url domain
    public static final String THIRD_PARTY_RESTRICT_DOMAIN = "third party web activity restrict domain extra";
    //defines how to pass the headerstring/value pair - supported values are "header", "cookie" and "param"
    public static final String THIRD_PARTY_PASSING_METHOD = "third party web activity value passing method";


    /**
     * Private preferences file that maps each page URL to the random id generated for it.
     */
    private static final String THIRD_PARTY_WEB_ID_PREFS_FILE = "third party id web activity preferences file";

    private SharedPreferences prefs;
    private String headerString;
    private ThirdPartyIdType idType;
    private boolean restrictDomain;
    ThirdPartyPassingMethod method;

    /**
     * All fields are set before super.onCreate runs, so anything the superclass triggers during
     * creation already sees them.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        headerString = getIntent().getStringExtra(THIRD_PARTY_HEADER_STRING);
        // A missing, empty or unrecognised extra becomes GENERATEDID.
        idType = ThirdPartyIdType.fromString(getIntent().getStringExtra(THIRD_PARTY_ID_TYPE));
        restrictDomain = getIntent().getBooleanExtra(THIRD_PARTY_RESTRICT_DOMAIN, false);
        // A missing, empty or unrecognised extra becomes HEADER, so method is never null in load.
        method = ThirdPartyPassingMethod.fromString(getIntent().getStringExtra(THIRD_PARTY_PASSING_METHOD));

        prefs = getSharedPreferences(THIRD_PARTY_WEB_ID_PREFS_FILE, Context.MODE_PRIVATE);

        super.onCreate(savedInstanceState);
    }

    protected YinzWebViewClient getWebViewClient()
    {
        return new YinzWebViewClient(this, webView)
        {
            protected boolean handleStandardUrl(final String url)
            {
                // The domain rule applies only to URLs the base client did not already handle.
                if( ! super.handleStandardUrl(url) )
                {
                    if( restrictDomain )
                    {
                        URL baseUrl;
                        // The allowed host comes from the activity's starting url; if that cannot
                        // be parsed, the link stays in the web view.
                        try { baseUrl = new URL(ThirdPartyIdWebActivity.this.url); }
                        catch (MalformedURLException e)
                        {
                            e.printStackTrace();
                            return false;
                        }

                        // The page being opened; null when its URL cannot be parsed.
                        URL pollDtoRepository = null;
                        try { pollDtoRepository = new URL(url); }
                        catch (MalformedURLException e) { }

                        // Hosts must match exactly, so with a base of a.example.com a link to
                        // b.example.com goes to the external browser, while a link whose URL
                        // cannot be parsed stays inside.
                        if( pollDtoRepository == null || baseUrl.getHost().equals(pollDtoRepository.getHost()) )
                        {
                            //we are on the same domain, continue as usual
                            return false;
                        }
                        else
                        {
                            //We don't care what page it is - it's off domain so launch an external browser with it
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // NEW_TASK is added to whatever flags the intent already has, so the
                            // browser opens in its own task.
                            browserIntent.setFlags(browserIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(browserIntent);
                            // Returning true tells the web view the URL was handled and must not
                            // be loaded here.
                            return true;
                        }


                    }
                }
                // False lets the web view load the URL itself.
                return false;
            }
        };
    }

    protected void load()
    {
        Map<String, String> extraHeaders = new HashMap();

        switch (method)
        {
            case HEADER:
                extraHeaders.put(headerString, getIdValue(idType));
                break;

            case PARAM:
                //if the url has a param in it, append it to them
                if (url.contains("?"))
                {
                    url = url + "&" + headerString + "=" + getIdValue(idType);
                } else
                {
                    //else append it as the only param
                    url = url + "?" + headerString + "=" + getIdValue(idType);
                }
                break;

            case COOKIE:

                try {
                    final URL urlObj = new URL(url);
                    CookieManager.getInstance().setAcceptCookie(true);

                    // clear old cookies
                    CookieManager.getInstance().removeSessionCookie();
                    // Session cookies are removed first, then the cookie is stored for the page
                    // host with a UTF-8 URL-encoded value.
                    CookieManager.getInstance().setCookie(urlObj.getHost(), headerString + "=" + URLEncoder.encode(getIdValue(idType), "UTF-8"));
                } catch (MalformedURLException e) {
                    //this should never happen - assume the url is okay
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when the cookie store step failed, so the Cookie header always
                    // carries the id, here without encoding.
                    extraHeaders.put("Cookie", headerString + "=" + getIdValue(idType));
                }
                break;
        }

        DLog.v("Calling url in ThirdPartyIdWebView: url: " + url);

        // With no url there is nothing to load, so the activity closes instead of calling the web
        // view.
        if ( url == null ) {
            finish();
        } else {
            webView.loadUrl(url, extraHeaders);
        }
    }

    /**
     * YINZID and YINZCAMTICKET fall back to the install id when no user is signed in; any other
     * type gets a per-URL generated id.
     */
    protected String getIdValue(ThirdPartyIdType idType) {
        switch (idType)
        {
            case YINZID:
                return BelravelAccountManager.isUserAuthenticated() ? BelravelAccountManager.getYinzId() : ((NBAMobileApplication) getApplication()).getInstallID();
            case INSTALLID:
                return ((NBAMobileApplication)getApplication()).getInstallID();
            case YINZCAMTICKET:
                return BelravelAccountManager.isUserAuthenticated() ? BelravelAccountManager.getCachedAccessTicket() : ((NBAMobileApplication) getApplication()).getInstallID();
            default:
                return getgeneratedId();
        }
    }

    /**
     * Reuses the UUID stored under the current url, or creates one and saves it with a synchronous
     * commit, so the same page gets the same id on later launches.
     */
    private String getgeneratedId()
    {
        String generatedId;
        if( prefs.contains(url) )
        {
            generatedId = prefs.getString(url, "");
        }
        else
        {
            generatedId = UUID.randomUUID().toString();
            prefs.edit().putString(url, generatedId).commit();
        }
        return generatedId;
    }


    public enum ThirdPartyIdType
    {
        YINZID,
        INSTALLID,
        YINZCAMTICKET,
        GENERATEDID,        //ID created in client

        ;

        /**
         * Matching upper-cases the input, so "installId" and "INSTALLID" both give INSTALLID.
         */
        public static ThirdPartyIdType fromString(String s)
        {
            if (TextUtils.isEmpty(s))
            {
                return GENERATEDID;
            }
            else if (YINZID.name().equals(s.toUpperCase()))
            {
                return YINZID;
            }
            else if (INSTALLID.name().equals(s.toUpperCase()))
            {
                return INSTALLID;
            }
            else if (YINZCAMTICKET.name().equals(s.toUpperCase()))
            {
                return YINZCAMTICKET;
            }
            else
            {
                //default to generated id
                return GENERATEDID;
            }
        }
    }

    public enum ThirdPartyPassingMethod
    {
        HEADER,
        COOKIE,
        PARAM;      //Adding them as a param to the URL
        /**
         * The same case-insensitive matching as ThirdPartyIdType, with HEADER returned for empty
         * or unknown values.
         */
        public static ThirdPartyPassingMethod fromString(String s)
        {
            if( TextUtils.isEmpty(s) )
            {
                return HEADER;
            }
            else if ( COOKIE.name().equals(s.toUpperCase()) )
            {
                return COOKIE;
            }
            else if ( PARAM.name().equals(s.toUpperCase()) )
            {
                return PARAM;
            }
            else
            {
                return HEADER;
            }
        }
    }
}
