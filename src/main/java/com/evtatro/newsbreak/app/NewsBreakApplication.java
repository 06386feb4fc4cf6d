/*
 * At startup, installs a process-wide CookieManager that accepts all cookies and keeps them in a
 * persistent store. It then restores one remembered cookie: it reads JSON saved under the
 * "remember_web" preference, parses it into a CookieEntry, clears all stored cookies, and adds
 * that cookie back under the URI found for the API URL.
 */
package com.evtatro.newsbreak.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import app.api.NewsBreakApi;
import app.cookie.CookieEntry;
import app.cookie.PersistentCookieStore;
import app.news.util.CookieUtilsKt;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;

public final class NewsBreakApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CookieHandler.setDefault(CookieUtilsKt.cookieManager = new CookieManager(new PersistentCookieStore(getApplicationContext()), CookiePolicy.ACCEPT_ALL));
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String rememberCookie = sharedPref.getString("remember_web", "");
        CookieEntry entry = new Gson().fromJson(rememberCookie, CookieEntry.class);
        // With no stored entry the cookie is null, and it is still passed to addCookie after the
        // clear.
        HttpCookie cookie = entry != null ? entry.cookie : null;
        URI uri = CookieUtilsKt.findCookieUri(getApplicationContext(),
                NewsBreakApi.apiEnvironment.getApiUrl(getApplicationContext()));
        CookieUtilsKt.clearCookies(getApplicationContext());
        CookieUtilsKt.addCookie(getApplicationContext(), uri, cookie);
    }
}
