// Backend stand-in: its in-memory state, seeded from server-data.json (stubs/server/data, on the
// test classpath) at start and at every reset: accounts with their profiles (keys as
// bean/UserInfoM reads them) and passwords (as the app sends them: lower-case MD5 hex), the
// tokens handed out, the SMS codes sent, version info, banners, the platform settings and the
// notices. Not thread-safe by itself: BackendServer runs every request and every test hook while
// holding this object's lock.
package com.lorravan.info.informationplatform.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class BackendState {

    public static final String DATA_FILE = "server-data.json";

    /** One registered user. */
    public static class Account {
        /** What USER_INFO answers: the keys of bean/UserInfoM. */
        final JSONObject profile;
        /** As the app sends it: lower-case MD5 hex of the typed password. */
        String pwd;
        boolean regScoreGiven;
        /** The pay password as the app sends it (plain digits); null until one is set. */
        String payPwd;
        String deviceToken;
        Integer devicePlatform;
        final Set<Integer> readMessages = new HashSet<>();
        final Set<Integer> deletedMessages = new HashSet<>();

        Account(JSONObject profile) {
            this.profile = profile;
        }

        int id() {
            return profile.getIntValue("id");
        }

        String phone() {
            return profile.getString("phone");
        }
    }

    private final Random random = new SecureRandom();

    JSONObject data;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    JSONObject versions;
    JSONArray banners;
    JSONObject system;
    JSONArray messages;
    /** What each order_type sells, registered by the area classes at install (kept over reset). */
    final Map<Integer, PayApi.Goods> goods = new HashMap<>();
    private int nextUserId;
    private int nextBannerId;

    BackendState() {
        reset();
    }

    /** Drops every account, token and code and seeds the state again from the data file. */
    void reset() {
        data = readData();
        accounts.clear();
        tokens.clear();
        smsCodes.clear();
        versions = data.getJSONObject("versions");
        banners = data.getJSONArray("banners");
        system = data.getJSONObject("system");
        messages = data.getJSONArray("messages");
        nextUserId = 1;
        for (Object o : data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            Account a = new Account(u.getJSONObject("profile"));
            a.pwd = u.getString("pwd");
            a.regScoreGiven = u.getBooleanValue("reg_score_given");
            a.payPwd = u.getString("pay_pwd");
            accounts.put(a.phone(), a);
            nextUserId = Math.max(nextUserId, a.id() + 1);
        }
        nextBannerId = 1;
        for (Object o : banners) {
            nextBannerId = Math.max(nextBannerId, ((JSONObject) o).getIntValue("id") + 1);
        }
    }

    // ---- accounts and tokens

    Account account(String phone) {
        return accounts.get(phone);
    }

    Account accountByToken(String token) {
        return token == null || token.isEmpty() ? null : tokens.get(token);
    }

    /** A new account from the data file's userDefaults; "{id}" in its texts becomes the new id. */
    Account createAccount(String phone, String pwd) {
        int id = nextUserId++;
        String defaults = data.getJSONObject("userDefaults").toJSONString().replace("{id}", String.valueOf(id));
        JSONObject profile = JSON.parseObject(defaults, com.alibaba.fastjson.parser.Feature.OrderedField);
        JSONObject ordered = new JSONObject(true);
        ordered.put("id", id);
        ordered.put("phone", phone);
        ordered.putAll(profile);
        Account a = new Account(ordered);
        a.pwd = pwd;
        accounts.put(phone, a);
        return a;
    }

    String newToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return token;
    }

    boolean dropToken(String token) {
        return tokens.remove(token) != null;
    }

    Account account(int id) {
        for (Account a : accounts.values()) {
            if (a.id() == id) {
                return a;
            }
        }
        return null;
    }

    // ---- tables: the data file's lists (articles, posts, orders ...), changed in place until reset

    /** The rows of one top-level list of the data file; an empty list when the file has none. */
    JSONArray table(String name) {
        JSONArray t = data.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            data.put(name, t);
        }
        return t;
    }

    /** The row of that table whose "id" is id, or null. */
    JSONObject row(String table, int id) {
        for (Object o : table(table)) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** One more than the largest "id" of the table. */
    int newId(String table) {
        int max = 0;
        for (Object o : table(table)) {
            max = Math.max(max, ((JSONObject) o).getIntValue("id"));
        }
        return max + 1;
    }

    /** Rows page (from 1; 1 when null) of perPage rows; an empty list past the end. */
    static <T> List<T> page(List<T> rows, Integer page, int perPage) {
        int from = Math.max(0, (Math.max(page == null ? 1 : page, 1) - 1) * perPage);
        if (perPage <= 0 || from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + perPage)));
    }

    /** The page the call asks for: "page" (from 1) of "per_page" rows, or of perPage when it names none. */
    static <T> List<T> page(List<T> rows, Call call, int perPage) {
        Integer size = call.integer("per_page");
        return page(rows, call.integer("page"), size == null ? perPage : size);
    }

    /** Copies of the rows, so an answer never shares objects with the state. */
    static JSONArray copies(List<JSONObject> rows) {
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            list.add(copy(row));
        }
        return list;
    }

    /** {data: list}: the result the app's list beans read. */
    static JSONObject data(JSONArray list) {
        JSONObject result = new JSONObject(true);
        result.put("data", list);
        return result;
    }

    // ---- SMS codes

    /** A fresh random six-digit code for the phone, replacing any earlier one. */
    String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    /** True when the code is the one last sent to the phone; a matching code is used up. */
    boolean useSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    // ---- banners

    /** The banners of one name, in their "sort" order. */
    List<JSONObject> banners(String bannerName) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : banners) {
            JSONObject b = (JSONObject) o;
            if (b.getString("bannerName").equals(bannerName)) {
                list.add(b);
            }
        }
        list.sort((x, y) -> Integer.compare(x.getIntValue("sort"), y.getIntValue("sort")));
        return list;
    }

    JSONObject addBanner(String bannerName, String thumb, int targetType, String targetId) {
        int sort = 0;
        for (JSONObject b : banners(bannerName)) {
            sort = Math.max(sort, b.getIntValue("sort"));
        }
        JSONObject b = new JSONObject(true);
        b.put("id", nextBannerId++);
        b.put("bannerName", bannerName);
        b.put("sort", sort + 1);
        b.put("thumb", thumb);
        b.put("target_type", targetType);
        b.put("target_id", targetId);
        banners.add(b);
        return b;
    }

    int removeBanners(String bannerName) {
        int before = banners.size();
        banners.removeIf(o -> ((JSONObject) o).getString("bannerName").equals(bannerName));
        return before - banners.size();
    }

    // ---- helpers

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return hex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha256(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** A deep copy, so an answer never shares objects with the state. */
    static JSONObject copy(JSONObject o) {
        return JSON.parseObject(o.toJSONString(), com.alibaba.fastjson.parser.Feature.OrderedField);
    }

    private static JSONObject readData() {
        ClassLoader loader = BackendState.class.getClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(DATA_FILE);
        if (in == null) {
            in = Thread.currentThread().getContextClassLoader().getResourceAsStream(DATA_FILE);
        }
        if (in == null) {
            throw new IllegalStateException(DATA_FILE + " is not on the classpath (stubs/server/data)");
        }
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return JSON.parseObject(out.toString(StandardCharsets.UTF_8), com.alibaba.fastjson.parser.Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
    }
}
