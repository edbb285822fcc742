// Backend stand-in: the endpoints of the home feed, articles, comments, favourites, shares and
// search (issue 14). The table "articles" holds every kind the app lists through GET_ARTICLE and
// ALL_WENDANG_KECHENG (articles, documents, courses, videos: "article_type"), with the keys of
// bean/ArticleResBean.DataBean; "collects" holds the favourites of every kind ({customer_id,
// type, target_id}, type as the app sends it to COLLECT: 1 article, 3 course, 4 live, 5 radio,
// 6 document).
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
    /** Request parameters that page a list rather than filter it. */
    private static final List<String> NOT_FILTERS = Arrays.asList("page", "per_page");

    private ArticleApi() {
    }

    static void install(BackendServer server, BackendState state) {

        // GET_ARTICLE ("?page=N&..."), ALL_WENDANG_KECHENG: GET -> {data: [row]}, newest first;
        // every other parameter keeps the rows whose key of that name holds that value.
        server.on("GET", "/api/info/article", false, call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : state.table("articles")) {
                JSONObject row = (JSONObject) o;
                if (matches(row, call)) {
                    rows.add(row);
                }
            }
            rows.sort((x, y) -> Long.compare(y.getLongValue("create_time"), x.getLongValue("create_time")));
            Integer page = call.integer("page");
            Integer perPage = call.integer("per_page");
            JSONArray data = new JSONArray();
            for (JSONObject row : BackendState.page(rows, page == null ? 1 : page, perPage == null ? PER_PAGE : perPage)) {
                data.add(BackendState.copy(row));
            }
            JSONObject result = new JSONObject(true);
            result.put("data", data);
            return ok(result);
        });

        // ARTICLE_DETAIL: POST JSON {id} -> the row, with the user's is_collect.
        server.on("POST", "/api/info/article_idV2", true, call -> {
            Integer id = call.integer("id");
            JSONObject row = id == null ? null : state.row("articles", id);
            if (row == null) {
                return fail(1, "内容不存在");
            }
            JSONObject result = BackendState.copy(row);
            result.put("is_collect", collected(state, call.account, 1, id) ? 1 : 0);
            return ok(result);
        });

        // COLLECT: POST JSON {id, type} toggles the user's favourite -> {is_collect: "2" now a
        // favourite | "1" no longer}, as every caller reads it.
        server.on("POST", "/api/user/collect", true, call -> {
            Integer id = call.integer("id");
            Integer type = call.integer("type");
            if (id == null || type == null) {
                return fail(1, "参数错误");
            }
            JSONObject found = collect(state, call.account, type, id);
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

    /** True when every filtering parameter of the call equals the row's key of that name. */
    static boolean matches(JSONObject row, Call call) {
        for (String key : call.params.keySet()) {
            if (!NOT_FILTERS.contains(key) && !call.str(key).equals(row.getString(key))) {
                return false;
            }
        }
        return true;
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
