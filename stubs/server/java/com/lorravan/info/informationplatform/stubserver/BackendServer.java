// Backend stand-in: a small working replacement of the app's backend, for tests and the start
// class. The JDK's HttpServer on 127.0.0.1 on a free port serves the paths of both hosts of
// http/HttpConstant (BASE_URL's "/service_platform/v2/..." and BASE_URL_PHP's "/api/..."), with
// "//" folded to "/". Every answer is the app's envelope {code, msg, result} with HTTP 200, also
// for business errors (code != 0 with a msg); an endpoint that needs a token answers code 5 when
// the "authentication" header holds none or an unknown one. Unknown paths answer HTTP 404.
// A route whose path ends in "/" serves every path under it (web pages by id, "/item/3"); an
// answer made by page(...) is sent as a web page (text/html) instead of an envelope; the state
// keeps the URLs of these pages as paths, which url(...) makes whole in the answers.
// The base URL carries the path MOUNT ("http://127.0.0.1:PORT/backend"): BASE_URL_PHP's URLs have
// "//api/..." right after the host, and the JDK's HttpServer answers 400 to a request target
// that starts with "//"; behind MOUNT they arrive as "/backend//api/..." and are folded.
// The state lives in BackendState, seeded from server-data.json; the endpoints are in StartApi,
// AccountApi, PayApi (orders and payment) and one *Api class per job area. The app is pointed here by the system property PROPERTY, which must be set
// before http/HttpConstant is loaded (its URLs are built once, at class init).
package com.lorravan.info.informationplatform.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** The system property read by http/HttpConstant: the base URL, e.g. "http://127.0.0.1:40123/backend". */
    public static final String PROPERTY = "informationplatform.backend";
    /** The path the stand-in is served under; Call strips it. */
    public static final String MOUNT = "/backend";
    /** Path prefix of HttpConstant.BASE_URL; BASE_URL_PHP's paths start at "/api". */
    public static final String V2 = "/service_platform/v2";

    /** An endpoint: computes the envelope from the request and the state. */
    public interface Endpoint {
        JSONObject answer(Call call);
    }

    private static class Route {
        final String method;
        final String path;
        final boolean needsToken;
        final Endpoint endpoint;

        Route(String method, String path, boolean needsToken, Endpoint endpoint) {
            this.method = method;
            this.path = path;
            this.needsToken = needsToken;
            this.endpoint = endpoint;
        }
    }

    private static BackendServer shared;

    private final BackendState state = new BackendState();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;

    public BackendServer() {
        StartApi.install(this, state);
        AccountApi.install(this, state);
        PayApi.install(this, state);
        ArticleApi.install(this, state);
        TopicApi.install(this, state);
        ForumApi.install(this, state);
        LiveApi.install(this, state);
        DocumentApi.install(this, state);
        MallApi.install(this, state);
        MemberApi.install(this, state);
        EventApi.install(this, state);
        MineApi.install(this, state);
    }

    /**
     * One started server for the whole test run (per class loader), with PROPERTY set to it. Call
     * it before anything loads http/HttpConstant; call reset() to start a test from the seed.
     */
    public static synchronized BackendServer shared() {
        if (shared == null) {
            BackendServer server = new BackendServer();
            server.start();
            System.setProperty(PROPERTY, server.getBaseUrl());
            shared = server;
        }
        return shared;
    }

    // ---- life cycle

    public synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open the backend stand-in", e);
        }
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/backend": the value for PROPERTY. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + MOUNT;
    }

    // ---- test hooks (not endpoints)

    /** Back to the seed: accounts, tokens, codes, versions and banners as in the data file. */
    public void reset() {
        synchronized (state) {
            state.reset();
        }
    }

    /** The SMS code last sent to the phone and not yet used, or null. */
    public String smsCode(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    /** The Android version codes the version endpoint answers. */
    public void setVersions(int minVersionCode, int maxVersionCode) {
        synchronized (state) {
            JSONObject android = state.versions.getJSONObject("android");
            android.put("minVersionCode", String.valueOf(minVersionCode));
            android.put("maxVersionCode", String.valueOf(maxVersionCode));
        }
    }

    /**
     * Registers a user with the typed password (kept as the app would send it) and logs it in.
     * Returns the token, for a test to store where the app keeps it (pref "token").
     */
    public String register(String phone, String pwd) {
        synchronized (state) {
            if (state.account(phone) != null) {
                throw new IllegalStateException(phone + " is already registered");
            }
            return state.newToken(state.createAccount(phone, BackendState.md5(pwd)));
        }
    }

    /** Logs a registered user in (as LoginActivity would) and returns the token. */
    public String login(String phone) {
        synchronized (state) {
            return state.newToken(state.account(phone));
        }
    }

    /** True while the token is logged in. */
    public boolean isLoggedIn(String token) {
        synchronized (state) {
            return state.accountByToken(token) != null;
        }
    }

    /** A copy of the user's profile (balance "account", points "current_score", level ...) as USER_INFO answers it, or null. */
    public JSONObject profile(String phone) {
        synchronized (state) {
            BackendState.Account a = state.account(phone);
            return a == null ? null : profile(a);
        }
    }

    /** Adds to the user's wallet balance: the only way a balance grows besides the app's own jobs. */
    public void addBalance(String phone, double amount) {
        synchronized (state) {
            JSONObject p = state.account(phone).profile;
            p.put("account", p.getDoubleValue("account") + amount);
        }
    }

    /** Adds to the user's points ("current_score"), for a test's points payment. */
    public void addScore(String phone, int points) {
        synchronized (state) {
            JSONObject p = state.account(phone).profile;
            p.put("current_score", p.getIntValue("current_score") + points);
        }
    }

    /** Sets the user's pay password (as XiuGaiZhiFuMiMaActivity would), for a test's wallet payment. */
    public void setPayPassword(String phone, String payPwd) {
        synchronized (state) {
            state.account(phone).payPwd = payPwd;
            state.account(phone).profile.put("is_set_pay_pass", 1);
        }
    }

    /** A copy of the rows of one table of the state (e.g. "orders"), for a test to check. */
    public com.alibaba.fastjson.JSONArray rows(String table) {
        synchronized (state) {
            return com.alibaba.fastjson.JSON.parseArray(state.table(table).toJSONString());
        }
    }

    /** Adds a banner of that name (e.g. "StartPage" for the start ad) after the existing ones. */
    public void addBanner(String bannerName, String thumb, int targetType, String targetId) {
        synchronized (state) {
            state.addBanner(bannerName, thumb, targetType, targetId);
        }
    }

    /** Removes every banner of that name; returns how many. */
    public int removeBanners(String bannerName) {
        synchronized (state) {
            return state.removeBanners(bannerName);
        }
    }

    // ---- routing

    /**
     * A path ending in "/" also answers the paths under it that no route names exactly (an id
     * appended, e.g. "/shop/orders/12").
     */
    void on(String method, String path, boolean needsToken, Endpoint endpoint) {
        routes.add(new Route(method, path, needsToken, endpoint));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            Route found = null;
            boolean pathKnown = false;
            for (int exact = 1; exact >= 0 && !pathKnown; exact--) {
                for (Route r : routes) {
                    if (exact == 1 ? r.path.equals(call.path) : r.path.endsWith("/") && call.path.startsWith(r.path)) {
                        pathKnown = true;
                        if (r.method.equals(call.method)) {
                            found = r;
                            break;
                        }
                    }
                }
            }
            if (found == null) {
                System.err.println("[backend stand-in] no endpoint for " + call.method + " " + call.path);
                int status = pathKnown ? 405 : 404;
                send(exchange, status, fail(status, "no endpoint for " + call.method + " " + call.path));
                return;
            }
            JSONObject answer;
            synchronized (state) {
                if (found.needsToken) {
                    call.account = state.accountByToken(call.token);
                }
                answer = found.needsToken && call.account == null
                        ? fail(5, "登录已失效，请重新登录")
                        : found.endpoint.answer(call);
            }
            send(exchange, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, fail(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        boolean page = body.containsKey(HTML);
        byte[] bytes = (page ? body.getString(HTML) : JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", page ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- the envelope

    /**
     * A URL of the state as an answer gives it: the stand-in's own pages are kept as a path
     * ("/h5/level?id=1"), made whole here, as the base URL is known only once the server runs.
     */
    String url(String stored) {
        return stored != null && stored.startsWith("/") ? getBaseUrl() + stored : stored;
    }

    /** A copy of the user's profile with its page URLs whole. */
    JSONObject profile(BackendState.Account a) {
        JSONObject p = BackendState.copy(a.profile);
        for (String key : new String[] {"invite_url", "share_url", "member_url", "zhaoshengxiu_url"}) {
            p.put(key, url(p.getString(key)));
        }
        return p;
    }

    /** The key of an answer that is a web page rather than an envelope. */
    static final String HTML = "_html";

    /** A plain HTML page with this title and body (body is HTML). */
    static JSONObject page(String title, String body) {
        JSONObject o = new JSONObject(true);
        o.put(HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>");
        return o;
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static JSONObject ok(Object result) {
        JSONObject o = new JSONObject(true);
        o.put("code", 0);
        o.put("msg", "成功");
        if (result != null) {
            o.put("result", result);
        }
        return o;
    }

    static JSONObject ok() {
        return ok(null);
    }

    static JSONObject fail(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }
}
