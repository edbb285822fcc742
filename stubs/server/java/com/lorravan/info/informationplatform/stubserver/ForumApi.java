// Backend stand-in: the endpoints of the forum: posts, replies, likes. Table
// "forum_posts" {id, user_id, name, portrait, title, content, create_time (ms)}, "forum_replies"
// {id, post_id, user_id, name, portrait, content, create_time (ms)}, "forum_praises"
// {id, customer_id, reply_id, create_time (ms)}: one row per user who likes a reply. A user's
// activity (TopicApi's GET_DYNAMIC) is made from these three.
package com.lorravan.info.informationplatform.stubserver;

import static com.lorravan.info.informationplatform.stubserver.BackendServer.fail;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class ForumApi {

    private ForumApi() {
    }

    static void install(BackendServer server, BackendState state) {

        // GET_FORUM_LIST: GET ?type=new|hot|nobody&page=N -> {data: [post]}: new = newest first,
        // hot = most replies first, nobody = the posts with no reply yet, newest first.
        server.on("GET", "/api/community/list", false, call -> {
            String type = call.str("type");
            Comparator<JSONObject> newest = (x, y) -> Long.compare(y.getLongValue("create_time"), x.getLongValue("create_time"));
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : state.table("forum_posts")) {
                JSONObject post = (JSONObject) o;
                if (!type.equals("nobody") || replies(state, post.getIntValue("id")).isEmpty()) {
                    rows.add(post);
                }
            }
            if (type.equals("hot")) {
                rows.sort(Comparator.<JSONObject>comparingInt(p -> -replies(state, p.getIntValue("id")).size()).thenComparing(newest));
            } else if (type.equals("new") || type.equals("nobody")) {
                rows.sort(newest);
            } else {
                return fail(1, "参数错误");
            }
            JSONArray data = new JSONArray();
            for (JSONObject post : BackendState.page(rows, call.integer("page"), ArticleApi.PER_PAGE)) {
                JSONObject item = new JSONObject(true);
                for (String key : new String[]{"id", "user_id", "name", "portrait", "title", "create_time"}) {
                    item.put(key, post.get(key));
                }
                item.put("reply_order", String.valueOf(replies(state, post.getIntValue("id")).size()));
                data.add(item);
            }
            return ok(BackendState.data(data));
        });

        // GET_FORUM_DETAIL: GET ?id= -> the post, create_time as text.
        server.on("GET", "/api/community/detail", false, call -> {
            Integer id = call.integer("id");
            JSONObject post = id == null ? null : state.row("forum_posts", id);
            if (post == null) {
                return fail(1, "帖子不存在");
            }
            JSONObject result = BackendState.copy(post);
            result.put("create_time", time(post));
            return ok(result);
        });

        // GET_FORUM_REPLIES: GET ?id=&page=N -> {data: [reply]}, newest first, with the like count
        // and whether the user likes it.
        server.on("GET", "/api/community/reply_list", true, call -> {
            Integer id = call.integer("id");
            if (id == null || state.row("forum_posts", id) == null) {
                return fail(1, "帖子不存在");
            }
            JSONArray data = new JSONArray();
            for (JSONObject reply : BackendState.page(replies(state, id), call.integer("page"), ArticleApi.PER_PAGE)) {
                JSONObject item = BackendState.copy(reply);
                item.put("create_time", time(reply));
                item.put("praise", String.valueOf(praises(state, reply.getIntValue("id"), 0).size()));
                item.put("is_praise", !praises(state, reply.getIntValue("id"), call.account.id()).isEmpty());
                data.add(item);
            }
            return ok(BackendState.data(data));
        });

        // POST_REPLY_CARD: POST JSON {id, content} adds the user's reply to the post.
        server.on("POST", "/api/community/reply_topic", true, call -> {
            Integer id = call.integer("id");
            if (id == null || state.row("forum_posts", id) == null) {
                return fail(1, "帖子不存在");
            }
            if (call.str("content").trim().isEmpty()) {
                return fail(1, "回复内容不能为空");
            }
            JSONObject reply = authored(state, "forum_replies", call.account);
            reply.put("post_id", id);
            reply.put("content", call.str("content"));
            state.table("forum_replies").add(reply);
            return ok();
        });

        // POST_PRAISE_STATE: POST JSON {id, type: 2 (a reply)} toggles the user's like
        // -> {is_praise, praise}.
        server.on("POST", "/api/community/praise", true, call -> {
            Integer id = call.integer("id");
            if (call.integer("type") == null || call.integer("type") != 2 || id == null
                    || state.row("forum_replies", id) == null) {
                return fail(1, "回复不存在");
            }
            List<JSONObject> mine = praises(state, id, call.account.id());
            if (mine.isEmpty()) {
                JSONObject p = new JSONObject(true);
                p.put("id", state.newId("forum_praises"));
                p.put("customer_id", call.account.id());
                p.put("reply_id", id);
                p.put("create_time", System.currentTimeMillis());
                state.table("forum_praises").add(p);
            } else {
                state.table("forum_praises").removeAll(mine);
            }
            JSONObject result = new JSONObject(true);
            result.put("is_praise", mine.isEmpty());
            result.put("praise", String.valueOf(praises(state, id, 0).size()));
            return ok(result);
        });

        // POST_CARD_MSG: POST JSON {title, content} -> {id} of the user's new post.
        server.on("POST", "/api/community/create_topic", true, call -> {
            if (call.str("title").trim().isEmpty() || call.str("content").trim().isEmpty()) {
                return fail(1, "标题和内容不能为空");
            }
            JSONObject post = authored(state, "forum_posts", call.account);
            post.put("title", call.str("title"));
            post.put("content", call.str("content"));
            state.table("forum_posts").add(post);
            JSONObject result = new JSONObject(true);
            result.put("id", post.getIntValue("id"));
            return ok(result);
        });
    }

    /** The replies of a post, newest first. */
    static List<JSONObject> replies(BackendState state, int postId) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : state.table("forum_replies")) {
            if (((JSONObject) o).getIntValue("post_id") == postId) {
                rows.add((JSONObject) o);
            }
        }
        rows.sort((x, y) -> x.getLongValue("create_time") == y.getLongValue("create_time")
                ? Integer.compare(y.getIntValue("id"), x.getIntValue("id"))
                : Long.compare(y.getLongValue("create_time"), x.getLongValue("create_time")));
        return rows;
    }

    /**
     * The user's posts (target_type 1), replies (2) and likes of replies (4), newest first, as
     * bean/DynamicResBean.DataBean: the post they belong to (target_id, its title as info) and when.
     */
    static List<JSONObject> activity(BackendState state, int userId) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : state.table("forum_posts")) {
            if (((JSONObject) o).getIntValue("user_id") == userId) {
                rows.add(act(1, (JSONObject) o, (JSONObject) o));
            }
        }
        for (Object o : state.table("forum_replies")) {
            if (((JSONObject) o).getIntValue("user_id") == userId) {
                rows.add(act(2, state.row("forum_posts", ((JSONObject) o).getIntValue("post_id")), (JSONObject) o));
            }
        }
        for (Object o : state.table("forum_praises")) {
            if (((JSONObject) o).getIntValue("customer_id") == userId) {
                JSONObject reply = state.row("forum_replies", ((JSONObject) o).getIntValue("reply_id"));
                rows.add(act(4, state.row("forum_posts", reply.getIntValue("post_id")), (JSONObject) o));
            }
        }
        rows.sort((x, y) -> Long.compare(y.getLongValue("create_time"), x.getLongValue("create_time")));
        for (JSONObject row : rows) {
            row.put("create_time", time(row));
        }
        return rows;
    }

    private static JSONObject act(int type, JSONObject post, JSONObject done) {
        JSONObject row = new JSONObject(true);
        row.put("target_type", type);
        row.put("target_id", post.getIntValue("id"));
        row.put("info", post.getString("title"));
        row.put("create_time", done.getLongValue("create_time"));
        return row;
    }

    /** The likes of a reply; of that user alone unless customerId is 0. */
    private static List<JSONObject> praises(BackendState state, int replyId, int customerId) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : state.table("forum_praises")) {
            JSONObject p = (JSONObject) o;
            if (p.getIntValue("reply_id") == replyId && (customerId == 0 || p.getIntValue("customer_id") == customerId)) {
                rows.add(p);
            }
        }
        return rows;
    }

    /** A new row of the table written now by the user (name falls back to the phone). */
    private static JSONObject authored(BackendState state, String table, BackendState.Account a) {
        String name = a.profile.getString("name");
        JSONObject row = new JSONObject(true);
        row.put("id", state.newId(table));
        row.put("user_id", a.id());
        row.put("name", name == null || name.isEmpty() ? a.phone() : name);
        row.put("portrait", a.profile.getString("portrait"));
        row.put("create_time", System.currentTimeMillis());
        return row;
    }

    private static String time(JSONObject row) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(row.getLongValue("create_time")));
    }
}
