// Backend stand-in: the endpoints of the home feed, articles, comments, favourites, shares and
// search. The table "articles" holds every kind the app lists through GET_ARTICLE and
// ALL_WENDANG_KECHENG (articles, documents, courses, videos: "article_type"), with the keys of
// bean/ArticleResBean.DataBean; "collects" holds the favourites of every kind ({customer_id,
// type, target_id}, type as the app sends it to COLLECT: 1 article, 3 course, 4 live, 5 radio,
// 6 document). "comments" holds the article comments ({id, article_id, uid, name, portrait, content,
// city, organization_name, created_at, reply: [{uid, name, at_customer_name, content}]}) and
// "search_hot" the hot search words. An article is sold as order_type 8 (points "score_need",
// money "money_need"); one that needs a member level ("permission" above 1) reads only for users of
// at least that level_id.
package com.lorravan.info.informationplatform.stubserver;

import static com.lorravan.info.informationplatform.stubserver.BackendServer.fail;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ArticleApi {

    static final int PER_PAGE = 10;
    /** DOWN_ORDER's order_type of an article. */
    static final int ORDER_TYPE = 8;
    /** Request parameters that page a list rather than filter it. */
    private static final List<String> NOT_FILTERS = Arrays.asList("page", "per_page");

    private ArticleApi() {
    }

    static void install(BackendServer server, BackendState state) {

        // GET_ARTICLE ("?page=N&..."), ALL_WENDANG_KECHENG: GET -> {data: [row]}, newest first;
        // every other parameter keeps the rows whose key of that name holds that value; without
        // "article_type" (the home feed) only articles (article_type 1).
        server.on("GET", "/api/info/article", false, call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : state.table("articles")) {
                JSONObject row = (JSONObject) o;
                if (matches(row, call) && (call.has("article_type") || row.getIntValue("article_type") == 1)) {
                    rows.add(row);
                }
            }
            rows.sort((x, y) -> Long.compare(y.getLongValue("create_time"), x.getLongValue("create_time")));
            return ok(BackendState.data(BackendState.copies(BackendState.page(rows, call, PER_PAGE))));
        });

        // ARTICLE_DETAIL: POST JSON {id} -> the row (bean/AdetailM), with the user's is_collect 0/1
        // (of the collect type of its article_type: 2 document 6, 3 course 3, else 1),
        // user_permission (1: the user's level reads it), current_score, is_bought (documents) and,
        // once bought as order_type 8, is_bought true and nothing more due.
        server.on("POST", "/api/info/article_idV2", true, call -> {
            Integer id = call.integer("id");
            JSONObject row = id == null ? null : state.row("articles", id);
            if (row == null) {
                return fail(1, "内容不存在");
            }
            JSONObject result = BackendState.copy(row);
            int kind = row.getIntValue("article_type");
            result.put("is_collect", collected(state, call.account, kind == DocumentApi.DOCUMENT ? 6 : kind == 3 ? 3 : 1, id) ? 1 : 0);
            result.put("is_bought", PayApi.bought(state, call.account, DocumentApi.ORDER_DOCUMENT, id));
            result.put("user_permission", readable(call.account, row) ? 1 : 0);
            result.put("current_score", call.account.profile.getIntValue("current_score"));
            if (PayApi.bought(state, call.account, ORDER_TYPE, id)) {
                result.put("is_bought", true);
                result.put("score_need", 0);
                result.put("money_need", 0);
            }
            return ok(result);
        });

        // GET_ARTICLE_DETAIL (the page ArticleDetailActivity and shares open, "/info/{id}") and
        // ARTICLE_DETAIL_WEB / GET_ARTICLE_MSG ("?id="): the article as an HTML page, whole for a
        // user (token in "Authentication") who may read it, else its title and what it needs.
        server.on("GET", "/info/", false, call -> page(state, call, call.path.substring("/info/".length())));
        server.on("GET", "/api/info/article_id", false, call -> page(state, call, call.str("id")));

        // ADD_USER_SCORE: POST JSON {id}: one more read of a free article.
        server.on("POST", "/api/info/addUserScore", true, call -> {
            Integer id = call.integer("id");
            JSONObject row = id == null ? null : state.row("articles", id);
            if (row == null) {
                return fail(1, "内容不存在");
            }
            row.put("read_num", row.getIntValue("read_num") + 1);
            return ok();
        });

        // GET_ALL_COMMENT: GET ?id=&page= -> {data: [comment]} of the article, newest first.
        server.on("GET", "/api/info/comment", false, call -> {
            Integer id = call.integer("id");
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : state.table("comments")) {
                JSONObject c = (JSONObject) o;
                if (id != null && c.getIntValue("article_id") == id) {
                    rows.add(c);
                }
            }
            rows.sort((x, y) -> Long.compare(y.getLongValue("created_at"), x.getLongValue("created_at")));
            return ok(BackendState.data(BackendState.copies(BackendState.page(rows, call.integer("page"), PER_PAGE))));
        });

        // COMMENT_ADD: POST JSON {id, content}: a new comment; with {at_uid, comment_id}: a reply
        // to that comment, addressed to the user at_uid.
        server.on("POST", "/api/info/comment_addV2", true, call -> {
            Integer id = call.integer("id");
            JSONObject article = id == null ? null : state.row("articles", id);
            if (article == null) {
                return fail(1, "内容不存在");
            }
            if (call.str("content").trim().isEmpty()) {
                return fail(1, "请输入评论内容");
            }
            JSONObject me = call.account.profile;
            if (call.has("comment_id")) {
                Integer commentId = call.integer("comment_id");
                JSONObject comment = commentId == null ? null : state.row("comments", commentId);
                if (comment == null || comment.getIntValue("article_id") != id) {
                    return fail(1, "评论不存在");
                }
                JSONObject reply = new JSONObject(true);
                reply.put("uid", call.account.id());
                reply.put("name", me.getString("name"));
                reply.put("at_customer_name", nameOf(state, call.integer("at_uid")));
                reply.put("content", call.str("content"));
                comment.getJSONArray("reply").add(reply);
            } else {
                JSONObject c = new JSONObject(true);
                c.put("id", state.newId("comments"));
                c.put("article_id", id);
                c.put("uid", call.account.id());
                c.put("name", me.getString("name"));
                c.put("portrait", me.getString("portrait"));
                c.put("content", call.str("content"));
                JSONObject address = me.getJSONObject("address");
                c.put("city", address == null ? "" : address.getString("city"));
                c.put("organization_name", me.getString("organization_name"));
                c.put("created_at", System.currentTimeMillis());
                c.put("reply", new JSONArray());
                state.table("comments").add(c);
            }
            article.put("comment_num", article.getIntValue("comment_num") + 1);
            return ok();
        });

        // GET_CUSTOMER_MESSAGE: GET -> bean/UserMsgResBean {name, portrait} of the user.
        server.on("GET", BackendServer.V2 + "/customers/single", true, call -> {
            JSONObject result = new JSONObject(true);
            result.put("name", call.account.profile.getString("name"));
            result.put("portrait", call.account.profile.getString("portrait"));
            return ok(result);
        });

        // SHARE_FOR_SCORE: POST JSON {id, type}: a share earns the points of the setting
        // pa_score_share_article -> {score}.
        server.on("POST", "/api/user/share", true, call -> {
            int score = state.system.getJSONArray("pa_score_share_article").getJSONObject(0).getIntValue("value");
            JSONObject p = call.account.profile;
            p.put("current_score", p.getIntValue("current_score") + score);
            JSONObject result = new JSONObject(true);
            result.put("score", score);
            return ok(result);
        });

        // GET_HOT_SEARCH: GET -> [word].
        server.on("GET", "/api/info/search_hot", false, call -> ok(JSONArray.parseArray(state.table("search_hot").toJSONString())));

        // GET_SEARCH_RESULT: GET ?keywords=&page= -> {data: [article]} whose title or content holds
        // the word, newest first; title2 (what ArticleAdapter3 shows, as HTML) is the title with the
        // word in red.
        server.on("GET", "/api/info/search", false, call -> {
            String word = call.str("keywords").trim();
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : state.table("articles")) {
                JSONObject row = (JSONObject) o;
                if (!word.isEmpty() && row.getIntValue("article_type") == 1
                        && (row.getString("title").contains(word) || String.valueOf(row.getString("content")).contains(word))) {
                    rows.add(row);
                }
            }
            rows.sort((x, y) -> Long.compare(y.getLongValue("create_time"), x.getLongValue("create_time")));
            JSONArray list = BackendState.copies(BackendState.page(rows, call.integer("page"), PER_PAGE));
            String red = "<font color=\"#E53935\">" + BackendServer.escape(word) + "</font>";
            for (Object o : list) {
                JSONObject a = (JSONObject) o;
                a.put("title2", BackendServer.escape(a.getString("title")).replace(BackendServer.escape(word), red));
            }
            return ok(BackendState.data(list));
        });

        // DOWN_ORDER order_type 8: an article, for its score_need points or money_need yuan.
        state.goods.put(ORDER_TYPE, new PayApi.Goods() {
            @Override
            JSONObject find(Call call, BackendState.Account buyer) {
                Integer id = call.integer("id");
                JSONObject row = id == null ? null : state.row("articles", id);
                return row == null ? null : item(row);
            }

            @Override
            JSONObject before(Call call, BackendState.Account buyer, JSONObject item) {
                return PayApi.bought(state, buyer, ORDER_TYPE, item.getIntValue("id")) ? fail(1, "已购买") : null;
            }
        });

        // COLLECT: POST JSON {id, type} toggles the user's favourite -> {is_collect: "2" now
        // collected | "1" not any more}; the collect_num of the row follows (a live has none).
        server.on("POST", "/api/user/collect", true, call -> {
            Integer id = call.integer("id");
            Integer type = call.integer("type");
            if (id == null || type == null) {
                return fail(1, "参数错误");
            }
            JSONObject found = collect(state, call.account, type, id);
            JSONObject target = type == LiveApi.COLLECT_LIVE ? null : state.row(type == LiveApi.COLLECT_RADIO ? "radios" : "articles", id);
            if (target != null) {
                target.put("collect_num", target.getIntValue("collect_num") + (found == null ? 1 : -1));
            }
            if (found != null) {
                state.table("collects").remove(found);
            } else {
                JSONObject c = new JSONObject(true);
                c.put("id", state.newId("collects"));
                c.put("customer_id", call.account.id());
                c.put("type", type);
                c.put("target_id", id);
                state.table("collects").add(c);
            }
            JSONObject result = new JSONObject(true);
            result.put("is_collect", found == null ? "2" : "1");
            return ok(result);
        });
    }

    /** An article row as the item PayApi sells: its money_need yuan or score_need points. */
    static JSONObject item(JSONObject row) {
        JSONObject item = new JSONObject(true);
        item.put("id", row.getIntValue("id"));
        item.put("title", row.getString("title"));
        item.put("money", row.getDoubleValue("money_need"));
        item.put("score", row.getIntValue("score_need"));
        return item;
    }

    /** The article page of that id for the caller's token. */
    static JSONObject page(BackendState state, Call call, String id) {
        JSONObject row = id.matches("\\d+") ? state.row("articles", Integer.parseInt(id)) : null;
        if (row == null) {
            return BackendServer.page("内容不存在", "");
        }
        BackendState.Account a = state.accountByToken(call.token);
        String body = row.getString("content");
        boolean bought = a != null && PayApi.bought(state, a, ORDER_TYPE, row.getIntValue("id"));
        if (row.getIntValue("permission") > 1 && (a == null || !readable(a, row))) {
            body = "<p>会员专享内容，请升级会员后阅读</p>";
        } else if (!bought && row.getIntValue("score_need") > 0) {
            body = "<p>需要" + row.getIntValue("score_need") + "积分阅读全文</p>";
        } else if (!bought && row.getDoubleValue("money_need") > 0) {
            body = "<p>需要" + row.getString("money_need") + "元购买后阅读全文</p>";
        }
        return BackendServer.page(row.getString("title"), body);
    }

    /** True when the user's level reads the article: free to all ("permission" 1) or level_id at least that. */
    static boolean readable(BackendState.Account a, JSONObject row) {
        int permission = row.getIntValue("permission");
        return permission <= 1 || a.profile.getIntValue("level_id") >= permission;
    }

    /** The name of the user of that id: an account's, else the one a comment of theirs shows; "" when none. */
    static String nameOf(BackendState state, Integer uid) {
        BackendState.Account a = uid == null ? null : state.account(uid.intValue());
        if (a != null) {
            return a.profile.getString("name");
        }
        for (Object o : state.table("comments")) {
            JSONObject c = (JSONObject) o;
            if (uid != null && c.getIntValue("uid") == uid) {
                return c.getString("name");
            }
        }
        return "";
    }

    /**
     * True when every filtering parameter of the call equals the row's key of that name; -1 (the
     * app's value of a missing extra) filters nothing, "tag" is one of the row's tag[].id (tag 0,
     * the app's 精选文章, any).
     */
    static boolean matches(JSONObject row, Call call) {
        for (String key : call.params.keySet()) {
            String v = call.str(key);
            if (!NOT_FILTERS.contains(key) && !v.equals("-1")
                    && !(key.equals("tag") ? tagged(row, v) : v.equals(row.getString(key)))) {
                return false;
            }
        }
        return true;
    }

    private static boolean tagged(JSONObject row, String tagId) {
        JSONArray tags = row.getJSONArray("tag");
        for (int i = 0; tags != null && i < tags.size(); i++) {
            if (tagId.equals(tags.getJSONObject(i).getString("id"))) {
                return true;
            }
        }
        return tagId.equals("0");
    }

    /** The user's favourite of that type and target, or null. */
    static JSONObject collect(BackendState state, BackendState.Account a, int type, int targetId) {
        for (Object o : state.table("collects")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("customer_id") == a.id() && c.getIntValue("type") == type
                    && c.getIntValue("target_id") == targetId) {
                return c;
            }
        }
        return null;
    }

    static boolean collected(BackendState state, BackendState.Account a, int type, int targetId) {
        return collect(state, a, type, targetId) != null;
    }
}
