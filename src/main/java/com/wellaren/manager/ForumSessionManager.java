/*
 * Talks to the forum over HTTP, sending form bodies and reading JSON answers, and keeps one
 * ForumAccount per module id. Every call goes through request, which sends the stored cookie,
 * stores any new one and turns the answer into a ServiceResult. The cookie, the token and the
 * current account live in this one object and are shared by all modules. login and openSession
 * copy the cookie into the module's account, and loadConfig and loadUser fill in its config and
 * user.
 */
package com.wellaren.manager;

import android.content.Context;
import android.net.Uri;

import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumStatisticsData;
import com.wellaren.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import thalles.org.gerador.de.nickname.R;

/**
 * The forum client: HTTP and JSON to the forum at the settings' forum_url. The cookie the forum sets
 * is sent with every later request. The manager works on the account last asked for.
 */
public class ForumSessionManager {
    /** Set while a signed-in session exists. */
    public String sessionToken;
    /**
     * Holds the first name=value pair of the latest Set-Cookie header, which is sent as Cookie on
     * each request. It stays null until the forum sets a cookie.
     */
    public String sessionCookie;

    private final String forumUrl;
    private final Map<Long, ForumAccount> accounts = new HashMap<Long, ForumAccount>();
    /**
     * The account that getAccount returned most recently. login writes the session to it, so
     * getAccount must be called for the module before login.
     */
    private ForumAccount account;

    public ForumSessionManager(Context context) {
        forumUrl = context.getString(R.string.forum_url);
    }

    /** An answer of the forum: success, its data, and its words on a refusal. */
    public static class ServiceResult<T> {
        public boolean success;
        public T data;
        public String message;
    }

    /**
     * Creates and caches an account on the first call for an id; later calls return the same
     * object. The method is synchronized because the map and the current account are shared across
     * threads.
     */
    public synchronized ForumAccount getAccount(long moduleId) {
        account = accounts.get(moduleId);
        if (account == null) {
            account = new ForumAccount(moduleId);
            accounts.put(moduleId, account);
        }
        return account;
    }

    public void loadConfig(long moduleId) throws IOException, JSONException {
        JSONObject data = request("GET", "config", null).data;
        ForumAccount.Config config = new ForumAccount.Config();
        config.guestSearchEnabled = data.optString("guestSearchEnabled", null);
        config.guestPeopleEnabled = data.optString("guestPeopleEnabled", null);
        config.peopleDisabled = data.optString("peopleDisabled", null);
        config.messageEnabled = data.optString("messageEnabled", null);
        config.conversationEnabled = data.optString("conversationEnabled", null);
        config.signUpEnabled = data.optString("signUpEnabled", null);
        getAccount(moduleId).config = config;
    }

    /** Opens a guest session. */
    public void openSession(long moduleId) throws IOException, JSONException {
        request("POST", "session", null);
        // The cookie is read after the request, so it includes any Set-Cookie from this answer.
        getAccount(moduleId).session = sessionCookie;
    }

    /** Signs in to the forum of the account last asked for. */
    public ServiceResult<JSONObject> login(String username, String password) throws IOException, JSONException {
        // Uri.Builder percent-encodes both values, so alice and wonderland give the body
        // username=alice&password=wonderland.
        String form = new Uri.Builder().appendQueryParameter("username", username)
                .appendQueryParameter("password", password).build().getEncodedQuery();
        ServiceResult<JSONObject> result = request("POST", "login", form);
        if (result.success) {
            // hasSession turns true only from here; openSession sets no token.
            sessionToken = result.data.getString("token");
            account.session = sessionCookie;
        }
        return result;
    }

    public boolean hasSession() {
        return sessionToken != null;
    }

    public void loadUser(long moduleId) throws IOException, JSONException {
        ServiceResult<JSONObject> result = request("GET", "user", null);
        ForumAccount.User user = null;
        if (result.success) {
            user = new ForumAccount.User();
            user.userId = result.data.getLong("userId");
            user.userName = result.data.getString("userName");
            user.avatarUrl = result.data.optString("avatarUrl", null);
        }
        // A refused answer stores a null user, and isSignedIn then reads false.
        getAccount(moduleId).user = user;
    }

    public ServiceResult<ForumStatisticsData> getStatistics(long moduleId) throws IOException, JSONException {
        ServiceResult<JSONObject> answer = request("GET", "statistics", null);
        ServiceResult<ForumStatisticsData> result = new ServiceResult<ForumStatisticsData>();
        result.success = answer.success;
        result.message = answer.message;
        // The figures are read whenever the forum sent data, even on a refusal, and success and
        // message are copied over unchanged.
        if (answer.data != null) {
            result.data = new ForumStatisticsData();
            result.data.totalThreads = figure(answer.data, "totalThreads");
            result.data.totalPosts = figure(answer.data, "totalPosts");
            result.data.totalMembers = figure(answer.data, "totalMembers");
            result.data.activeMembers = figure(answer.data, "activeMembers");
            result.data.totalOnline = figure(answer.data, "totalOnline");
            result.data.guestOnline = figure(answer.data, "guestOnline");
        }
        return result;
    }

    /** Ends the session at the forum; returns whether the forum agreed, false when it could not be asked. */
    public boolean logout(long moduleId) {
        // The module's session is cleared before the forum is asked, so it stays null even when
        // the request fails.
        getAccount(moduleId).session = null;
        try {
            return request("POST", "logout", null).success;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }

    private static Integer figure(JSONObject data, String name) throws JSONException {
        // A missing key gives null rather than 0. A present key whose value is not a number makes
        // getInt throw JSONException.
        return data.has(name) ? Integer.valueOf(data.getInt(name)) : null;
    }

    private ServiceResult<JSONObject> request(String method, String path, String form) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(forumUrl + path).openConnection();
        try {
            connection.setRequestMethod(method);
            if (sessionCookie != null) {
                connection.setRequestProperty("Cookie", sessionCookie);
            }
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            String cookie = connection.getHeaderField("Set-Cookie");
            if (cookie != null) {
                // Attributes after the first semicolon are dropped, so "sid=abc; Path=/" is stored
                // as "sid=abc".
                sessionCookie = cookie.split(";", 2)[0];
            }
            // Answers with status 400 and above carry their body on the error stream, which is
            // where the forum's refusal message is read from.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                ServiceResult<JSONObject> result = new ServiceResult<JSONObject>();
                // A 200 answer without "success": true still counts as a failure, and a body that
                // is not JSON throws JSONException.
                result.success = status == HttpURLConnection.HTTP_OK && answer.optBoolean("success");
                result.message = answer.optString("message", null);
                result.data = answer.optJSONObject("data");
                return result;
            }
        } finally {
            // The connection is closed on every path, including a throw.
            connection.disconnect();
        }
    }
}
