// Backend stand-in: the endpoints of tags, topics, experts, a user's forum activity, projects, web pages.
// Tables: "tags" {id, name, img, hot: place among the hot tags, 0 = not hot}; "home_grid" (the
// home tab's eight-slot grid, bean/HotTagResBean); "topics" {id, title, thumb, status, desc};
// "experts" (bean/ExpertDetailsResBean + id); "expert_follows" {customer_id, expert_id}; "projects"
// (bean/ProjectResBean.DataBean + expert_id). A topic's and an expert's articles are the rows
// of "articles" whose topic_id / expert_id is theirs.
package com.lorravan.info.informationplatform.stubserver;

import static com.lorravan.info.informationplatform.stubserver.BackendServer.fail;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.page;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class TopicApi {

    private TopicApi() {
    }

    static void install(BackendServer server, BackendState state) {

        // HOT_TAG_LIST: GET -> [bean/HotTagResBean], the home grid in its order.
        server.on("GET", "/api/info/tag_hot_index", false, call -> ok(BackendState.copies(rows(state, "home_grid", null, null))));

        // ARTICAL_HOT_TAG_LIST: GET -> [bean/HotTagResBean], the hot tags by their place.
        server.on("GET", "/api/info/tag_hot", false, call -> {
            List<JSONObject> hot = new ArrayList<>();
            for (JSONObject t : rows(state, "tags", null, null)) {
                if (t.getIntValue("hot") > 0) {
                    hot.add(t);
                }
            }
            hot.sort((x, y) -> Integer.compare(x.getIntValue("hot"), y.getIntValue("hot")));
            return ok(BackendState.copies(hot));
        });

        // GET_ALL_TAG: GET ?per_page=100 -> {data: [{id, name}]}.
        server.on("GET", "/api/info/tag", false, call -> data(BackendState.page(rows(state, "tags", null, null), call, ArticleApi.PER_PAGE)));

        // GET_ALL_TOPIC: GET ?page=N&per_page=M -> {data: [bean/TopicListResBean.DataBean]}, newest first.
        server.on("GET", "/api/info/topic", false, call -> {
            List<JSONObject> topics = rows(state, "topics", null, null);
            topics.sort((x, y) -> Integer.compare(y.getIntValue("id"), x.getIntValue("id")));
            return data(BackendState.page(topics, call, ArticleApi.PER_PAGE));
        });

        // GET_TOPIC: GET ?id=&page= -> {topic: {title, desc, status}, data: [its articles]}.
        server.on("GET", "/api/info/topic_id", false, call -> {
            JSONObject topic = byId(state, "topics", call);
            if (topic == null) {
                return fail(1, "专题不存在");
            }
            JSONObject result = data(BackendState.page(rows(state, "articles", "topic_id", topic.getIntValue("id")), call, ArticleApi.PER_PAGE))
                    .getJSONObject("result");
            result.put("topic", BackendState.copy(topic));
            return ok(result);
        });

        // EXPERT_DETAIL: GET ?id= -> bean/ExpertDetailsResBean.
        server.on("GET", "/api/user/expert", false, call -> {
            JSONObject expert = byId(state, "experts", call);
            return expert == null ? fail(1, "专家不存在") : ok(BackendState.copy(expert));
        });

        // EXPERT_DETAIL_LIST: GET ?id=&page= -> {data: [the expert's articles]}.
        server.on("GET", "/api/user/expert_info", false, call -> {
            JSONObject expert = byId(state, "experts", call);
            return expert == null ? fail(1, "专家不存在")
                    : data(BackendState.page(rows(state, "articles", "expert_id", expert.getIntValue("id")), call, ArticleApi.PER_PAGE));
        });

        // EXPERT_ATTENTION_STATUS: GET ?id= -> {status: 1 followed | 0}.
        server.on("GET", "/api/user/expert_get", true, call -> {
            JSONObject expert = byId(state, "experts", call);
            return expert == null ? fail(1, "专家不存在") : status(follow(state, call.account, expert) != null);
        });

        // ADD_EXPERT_ATTENTION: POST ?id= (body {id}) -> {status: 1 now followed | 0 already}.
        server.on("POST", "/api/user/expert_add", true, call -> {
            JSONObject expert = byId(state, "experts", call);
            if (expert == null) {
                return fail(1, "专家不存在");
            }
            if (follow(state, call.account, expert) != null) {
                return status(false);
            }
            JSONObject f = new JSONObject(true);
            f.put("id", state.newId("expert_follows"));
            f.put("customer_id", call.account.id());
            f.put("expert_id", expert.getIntValue("id"));
            state.table("expert_follows").add(f);
            return status(true);
        });

        // CANCEL_EXPERT_ATTENTION: POST ?id= (body {id}) -> {status: 1 no longer followed | 0 was not}.
        server.on("POST", "/api/user/expert_delete", true, call -> {
            JSONObject expert = byId(state, "experts", call);
            if (expert == null) {
                return fail(1, "专家不存在");
            }
            return status(state.table("expert_follows").remove(follow(state, call.account, expert)));
        });

        // MY_ATTENTION_LIST: GET ?page= -> {data: [{id, name, portrait, title}]}, latest follow first.
        server.on("GET", "/api/user/expert_list", true, call -> {
            List<JSONObject> follows = rows(state, "expert_follows", "customer_id", call.account.id());
            List<JSONObject> experts = new ArrayList<>();
            for (int i = follows.size() - 1; i >= 0; i--) {
                JSONObject e = state.row("experts", follows.get(i).getIntValue("expert_id"));
                JSONObject item = new JSONObject(true);
                for (String key : new String[]{"id", "name", "portrait", "title"}) {
                    item.put(key, e.get(key));
                }
                experts.add(item);
            }
            return data(BackendState.page(experts, call, ArticleApi.PER_PAGE));
        });

        // GET_DYNAMIC: GET ?user_id=&page= -> {info: {name, portrait, sign}, data: [the user's
        // forum activity, newest first (ForumApi.activity)]}.
        server.on("GET", "/api/community/dynamic", false, call -> {
            Integer userId = call.integer("user_id");
            BackendState.Account user = userId == null ? null : state.account(userId);
            if (user == null) {
                return fail(1, "用户不存在");
            }
            JSONObject result = data(BackendState.page(ForumApi.activity(state, userId), call, ArticleApi.PER_PAGE)).getJSONObject("result");
            JSONObject info = new JSONObject(true);
            for (String key : new String[]{"name", "portrait", "sign"}) {
                info.put(key, user.profile.getString(key));
            }
            result.put("info", info);
            return ok(result);
        });

        // PROJECT_LIST: GET [?page=&per_page=] -> {data: [bean/ProjectResBean.DataBean]}; all when not paged.
        server.on("GET", "/api/item/lists", false, call -> {
            List<JSONObject> projects = rows(state, "projects", null, null);
            return data(call.has("page") ? BackendState.page(projects, call, ArticleApi.PER_PAGE) : projects);
        });

        // PROJECT_DETAIL: the web page /item/{id}, with a link to its expert the app opens itself.
        server.on("GET", "/item/", false, call -> {
            JSONObject p = pathId(state, "projects", call);
            if (p == null) {
                return page("项目不存在", "");
            }
            JSONObject e = state.row("experts", p.getIntValue("expert_id"));
            String link = e == null ? "" : "<p><a href=\"/expert?type=6&id=" + e.getIntValue("id") + "&name="
                    + URLEncoder.encode(e.getString("name"), StandardCharsets.UTF_8) + "\">" + e.getString("name") + "</a></p>";
            return page(p.getString("name"), "<p>" + p.getString("desc") + "</p><p>联系电话：" + p.getString("contact")
                    + "</p>" + link);
        });

        // The membership tier pages the VIP tab's cards open in WebActivity: /h5/level?id=N.
        server.on("GET", "/h5/level", false, call -> {
            for (Object o : state.system.getJSONArray("member_level")) {
                JSONObject level = (JSONObject) o;
                if (String.valueOf(level.getIntValue("id")).equals(call.str("id"))) {
                    StringBuilder body = new StringBuilder("<ul>");
                    for (Object p : level.getJSONArray("privilege")) {
                        body.append("<li>").append(((JSONObject) p).getString("desc")).append("</li>");
                    }
                    return page(level.getString("name"), body.append("</ul>").toString());
                }
            }
            return page("会员等级不存在", "");
        });
    }

    /** The rows of a table (whose key equals value, when key is given), in table order. */
    private static List<JSONObject> rows(BackendState state, String table, String key, Integer value) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : state.table(table)) {
            JSONObject row = (JSONObject) o;
            if (key == null || row.getIntValue(key) == value) {
                rows.add(row);
            }
        }
        if ("articles".equals(table)) {
            rows.sort((x, y) -> Long.compare(y.getLongValue("create_time"), x.getLongValue("create_time")));
        }
        return rows;
    }

    /** ok({data: copies of rows}). */
    private static JSONObject data(List<JSONObject> rows) {
        return ok(BackendState.data(BackendState.copies(rows)));
    }

    private static JSONObject status(boolean done) {
        JSONObject result = new JSONObject(true);
        result.put("status", done ? 1 : 0);
        return ok(result);
    }

    private static JSONObject byId(BackendState state, String table, Call call) {
        Integer id = call.integer("id");
        return id == null ? null : state.row(table, id);
    }

    /** The row whose id ends the path ("/item/3"). */
    private static JSONObject pathId(BackendState state, String table, Call call) {
        String last = call.path.substring(call.path.lastIndexOf('/') + 1);
        return last.matches("\\d+") ? state.row(table, Integer.parseInt(last)) : null;
    }

    private static JSONObject follow(BackendState state, BackendState.Account a, JSONObject expert) {
        for (JSONObject f : rows(state, "expert_follows", "customer_id", a.id())) {
            if (f.getIntValue("expert_id") == expert.getIntValue("id")) {
                return f;
            }
        }
        return null;
    }
}
