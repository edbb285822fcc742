// Backend stand-in: the endpoints of the mine tab, profile, settings, messages, favourites and the small pages.
// Profile edits change the account's profile (what USER_INFO answers); the avatar upload keeps the
// uploaded files' paths; notices are the rows of "messages" (type 1 member, 2 system), read and
// deleted per user; favourites are the user's rows of "collects" joined to the rows they name
// ("articles" for types 1, 3, 6, "lives" for 4, "radios" for 5); my comments are the user's rows of
// "comments" joined to "articles"; feedback is stored in "feedbacks".
package com.lorravan.info.informationplatform.stubserver;

import static com.lorravan.info.informationplatform.stubserver.BackendServer.V2;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.fail;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.ok;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class MineApi {

    /** Notices a page (pages from 0, as MsgFragment asks). */
    static final int NOTICES_PER_PAGE = 5;
    /** Where uploaded pictures are served: a path from the upload becomes this + path. */
    static final String PICTURE_HOST = "https://www.service-portal.example/picture_content/";
    /** The profile keys MODIFY_USER_INFO changes as they are sent. */
    private static final List<String> MODIFIABLE = Arrays.asList("name", "organization_name", "job", "real_name", "id_card_no");
    /** The profile keys a complete profile has filled (USERINFO_CONPLETED). */
    private static final List<String> REQUIRED = Arrays.asList("name", "organization_name", "job", "sign");

    private MineApi() {
    }

    /** The URL of an uploaded picture's path (a URL stays as it is). */
    static String pictureUrl(String path) {
        return path.startsWith("http") ? path : PICTURE_HOST + path;
    }

    static void install(BackendServer server, BackendState state) {

        // MODIFY_USER_INFO: POST JSON with some of {name, organization_name, job, real_name +
        // id_card_no, gender 1|2, province + city + district}; an empty name is refused.
        server.on("POST", "/api/user/modifyUserInfo", true, call -> {
            JSONObject p = call.account.profile;
            if (call.has("name") && call.str("name").trim().isEmpty()) {
                return fail(1, "昵称不能为空");
            }
            if (call.has("gender") && !Arrays.asList(1, 2).contains(call.integer("gender"))) {
                return fail(1, "性别错误");
            }
            int changed = 0;
            for (String key : MODIFIABLE) {
                if (call.has(key)) {
                    p.put(key, call.str(key).trim());
                    changed++;
                }
            }
            if (call.has("gender")) {
                p.put("gender", call.integer("gender"));
                changed++;
            }
            if (call.has("province")) {
                JSONObject address = p.getJSONObject("address") == null ? new JSONObject(true) : p.getJSONObject("address");
                address.put("province", call.str("province"));
                address.put("city", call.str("city"));
                address.put("district", call.str("district"));
                p.put("address", address);
                changed++;
            }
            return changed == 0 ? fail(1, "没有要修改的内容") : ok();
        });

        // UPDATE_HEAD: POST multipart with the part "file" -> {path, url}; PATCH /customers
        // {portrait: path} then makes it the avatar.
        server.on("POST", "/api/user/modifyLogo", true, call -> {
            if (!call.body.contains("name=\"file\"")) {
                return fail(1, "请选择图片");
            }
            String path = "avatar/" + call.account.id() + "_" + System.nanoTime() + ".jpg";
            JSONObject result = new JSONObject(true);
            result.put("path", path);
            result.put("url", pictureUrl(path));
            return ok(result);
        });

        // USERINFO_CONPLETED: POST JSON {} -> {is_finish_user_info: "1" | "0"}.
        server.on("POST", "/api/user/is_finish_user_info", true, call -> {
            boolean complete = true;
            for (String key : REQUIRED) {
                complete &= !call.account.profile.getString(key).isEmpty();
            }
            JSONObject result = new JSONObject(true);
            result.put("is_finish_user_info", complete ? "1" : "0");
            return ok(result);
        });

        // MODIFY_LOGINPASS: POST JSON {login_pass (MD5 hex), verify_code: the SMS code sent to
        // the user's phone}.
        server.on("POST", "/api/user/modifyLoginPass", true, call -> {
            if (call.str("login_pass").isEmpty()) {
                return fail(1, "密码不能为空");
            }
            if (!state.useSmsCode(call.account.phone(), call.str("verify_code").trim())) {
                return fail(1, "验证码错误");
            }
            call.account.pwd = call.str("login_pass");
            return ok();
        });

        // OPEN_NOTICE: POST JSON {} -> the user's notices are pushed again.
        server.on("POST", "/api/user/open_notice", true, call -> {
            call.account.profile.put("open_notice", 1);
            return ok();
        });

        // GET_MESSAGES_LIST: GET ?type=T&page=P (from 0) -> {data: [notice + the user's read]},
        // newest first, without the user's deleted ones.
        server.on("GET", V2 + "/notice/messages", true, call -> {
            Integer type = call.integer("type");
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : state.messages) {
                JSONObject m = (JSONObject) o;
                if ((type == null || m.getIntValue("type") == type) && !call.account.deletedMessages.contains(m.getIntValue("id"))) {
                    rows.add(m);
                }
            }
            rows.sort((x, y) -> y.getString("sendTimeStr").compareTo(x.getString("sendTimeStr")));
            Integer p = call.integer("page");
            JSONArray data = new JSONArray();
            for (JSONObject m : BackendState.page(rows, (p == null ? 0 : p) + 1, NOTICES_PER_PAGE)) {
                JSONObject row = BackendState.copy(m);
                row.put("read", call.account.readMessages.contains(m.getIntValue("id")) ? 1 : 0);
                data.add(row);
            }
            return ok(BackendState.data(data));
        });

        // POST_NOTICE_READ: POST JSON {messageId}.
        server.on("POST", V2 + "/notice/messages/read", true, call -> {
            JSONObject m = notice(state, call.integer("messageId"));
            if (m == null) {
                return fail(1, "消息不存在");
            }
            call.account.readMessages.add(m.getIntValue("id"));
            return ok();
        });

        // DELETE_SINGLE_NOTICE: DELETE /notice/messages/{id}: gone from the user's list.
        server.on("DELETE", V2 + "/notice/messages/", true, call -> {
            JSONObject m = notice(state, lastId(call));
            if (m == null || call.account.deletedMessages.contains(m.getIntValue("id"))) {
                return fail(1, "消息不存在");
            }
            call.account.deletedMessages.add(m.getIntValue("id"));
            return ok();
        });

        // NOTICE_DETAIL_WEB: the web page of notice {id}.
        server.on("GET", "/notice/", false, call -> {
            JSONObject m = notice(state, lastId(call));
            return m == null ? page("消息不存在", "") : page(m.getString("title"),
                    "<p>" + m.getString("sendTimeStr") + "</p><p>" + m.getString("content") + "</p>");
        });

        // GET_COLLECT: POST JSON {type, page} -> {data: [the rows the user's favourites of that
        // type name]}, newest favourite first, 10 a page (from 1).
        server.on("POST", "/api/user/mycollect", true, call -> {
            Integer type = call.integer("type");
            if (type == null) {
                return fail(1, "参数错误");
            }
            String table = type == LiveApi.COLLECT_LIVE ? "lives" : type == LiveApi.COLLECT_RADIO ? "radios" : "articles";
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : state.table("collects")) {
                JSONObject c = (JSONObject) o;
                JSONObject row = state.row(table, c.getIntValue("target_id"));
                if (c.getIntValue("customer_id") == call.account.id() && c.getIntValue("type") == type && row != null) {
                    rows.add(0, row);
                }
            }
            JSONArray data = new JSONArray();
            for (JSONObject row : BackendState.page(rows, call.integer("page"), ArticleApi.PER_PAGE)) {
                JSONObject item = type == LiveApi.COLLECT_LIVE ? LiveApi.view(state, call.account, row, LiveApi.ORDER_LIVE)
                        : type == LiveApi.COLLECT_RADIO ? LiveApi.radio(state, call.account, row) : BackendState.copy(row);
                item.put("is_collect", true);
                data.add(item);
            }
            return ok(BackendState.data(data));
        });

        // GET_MY_REVIEW_LIST: GET ?page=N (from 1) -> {data: [{content, show_time, user, info}]},
        // the user's comments newest first, with the article commented on.
        server.on("GET", "/api/info/comment_uid", true, call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : state.table("comments")) {
                JSONObject c = (JSONObject) o;
                if (c.getIntValue("uid") == call.account.id()) {
                    rows.add(0, c);
                }
            }
            JSONArray data = new JSONArray();
            for (JSONObject c : BackendState.page(rows, call.integer("page"), ArticleApi.PER_PAGE)) {
                JSONObject item = new JSONObject(true);
                item.put("content", c.getString("content"));
                item.put("show_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(c.getLongValue("created_at"))));
                JSONObject user = new JSONObject(true);
                user.put("name", call.account.profile.getString("name"));
                user.put("portrait", call.account.profile.getString("portrait"));
                item.put("user", user);
                JSONObject article = state.row("articles", c.getIntValue("article_id"));
                if (article != null) {
                    JSONObject info = new JSONObject(true);
                    info.put("id", article.getIntValue("id"));
                    info.put("title", article.getString("title"));
                    info.put("thumb", article.getString("thumb"));
                    info.put("tag", article.getJSONArray("tag"));
                    item.put("info", info);
                }
                data.add(item);
            }
            return ok(BackendState.data(data));
        });

        // POST_FEEDBACK: POST JSON {content}; an empty one is refused.
        server.on("POST", "/api/user/feedback", true, call -> {
            String content = call.str("content").trim();
            if (content.isEmpty()) {
                return fail(1, "反馈内容不能为空");
            }
            JSONObject f = new JSONObject(true);
            f.put("id", state.newId("feedbacks"));
            f.put("customer_id", call.account.id());
            f.put("content", content);
            f.put("create_time", System.currentTimeMillis() / 1000);
            state.table("feedbacks").add(f);
            return ok();
        });

        // GET_USER_AGREEMENT: the web page of the user agreement.
        server.on("GET", "/protocal", false, call -> page("用户协议", state.data.getString("userAgreement")));
    }

    private static JSONObject notice(BackendState state, Integer id) {
        for (Object o : state.messages) {
            if (id != null && ((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The number after the last "/" of the path, or null. */
    private static Integer lastId(Call call) {
        try {
            return Integer.valueOf(call.path.substring(call.path.lastIndexOf('/') + 1));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
