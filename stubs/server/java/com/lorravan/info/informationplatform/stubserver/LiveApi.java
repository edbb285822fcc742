// Backend stand-in: the endpoints of lives, live chat sign-in, the anchor's lives and radio.
// Table "lives": {id, title, img, desc, startTime (ms), look_num, streamStatus 0 coming / 1 on air /
// 2 ended, live_type 1 teacher / 2 principal / 3 training, permission (1 everyone, else the member
// level_id it needs), score_need, money_need, user_id (the anchor), playurl, pushurl, video_list,
// qq_im (the chat group)}; "live_subs" {customer_id, live_id} the subscriptions; "radios" {id, title,
// url, time_length, view_num, created_at, permission, score_need, expert_id, share_url}. What a user
// has bought (order types 3 live, 9 radio) needs no more points: its score_need is answered as 0.
package com.lorravan.info.informationplatform.stubserver;

import static com.lorravan.info.informationplatform.stubserver.BackendServer.fail;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class LiveApi {

    static final int ORDER_LIVE = 3;
    static final int ORDER_RADIO = 9;
    static final int COLLECT_LIVE = 4;
    static final int COLLECT_RADIO = 5;
    private static final int PER_PAGE = 10;

    private LiveApi() {
    }

    static void install(BackendServer server, BackendState state) {
        state.goods.put(ORDER_LIVE, new Goods(state, "lives", ORDER_LIVE, "您已购买过该直播"));
        state.goods.put(ORDER_RADIO, new Goods(state, "radios", ORDER_RADIO, "您已购买过该电台"));

        // LIVE_HOT: POST JSON {live_type (0 all), per_page, page, is_forecast (1 coming only)} ->
        // {data: [bean/LiveMM.DataBean]}: coming lives soonest first, the others newest first.
        server.on("POST", "/api/live/listsV2", true, call -> {
            Integer type = call.integer("live_type");
            boolean forecast = "1".equals(call.str("is_forecast"));
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : state.table("lives")) {
                JSONObject live = (JSONObject) o;
                if ((type == null || type == 0 || live.getIntValue("live_type") == type)
                        && (!forecast || live.getIntValue("streamStatus") == 0)) {
                    rows.add(live);
                }
            }
            rows.sort((x, y) -> forecast ? Long.compare(x.getLongValue("startTime"), y.getLongValue("startTime"))
                    : Long.compare(y.getLongValue("startTime"), x.getLongValue("startTime")));
            JSONArray data = new JSONArray();
            for (JSONObject live : BackendState.page(rows, call, PER_PAGE)) {
                JSONObject row = view(state, call.account, live, ORDER_LIVE);
                row.put("is_sub", subscription(state, call.account, live.getIntValue("id")) != null ? 1 : 0);
                data.add(row);
            }
            return list(data);
        });

        // LIVE_YUYUE: POST JSON {live_id}: subscribes the user to a coming live.
        server.on("POST", "/api/live/liveSub", true, call -> {
            Integer id = call.integer("live_id");
            JSONObject live = id == null ? null : state.row("lives", id);
            if (live == null) {
                return fail(1, "直播不存在");
            }
            if (live.getIntValue("streamStatus") == 2) {
                return fail(1, "直播已结束，无法预约");
            }
            if (subscription(state, call.account, id) != null) {
                return fail(1, "您已预约过该直播");
            }
            JSONObject sub = new JSONObject(true);
            sub.put("id", state.newId("live_subs"));
            sub.put("customer_id", call.account.id());
            sub.put("live_id", id);
            state.table("live_subs").add(sub);
            return ok();
        });

        // LIVE_WEB_DETAIL: GET ?id= -> bean/LiveDetailWebM for the user, with the chat sign-in; the
        // playurl of a live priced in money is withheld until the user has bought it.
        server.on("GET", "/api/live/detail", true, call -> {
            Integer id = call.integer("id");
            JSONObject live = id == null ? null : state.row("lives", id);
            if (live == null) {
                return fail(1, "直播不存在");
            }
            JSONObject result = view(state, call.account, live, ORDER_LIVE);
            if (live.getDoubleValue("money_need") > 0 && !PayApi.bought(state, call.account, ORDER_LIVE, id)) {
                result.put("playurl", "");
            }
            result.put("is_collect", ArticleApi.collected(state, call.account, COLLECT_LIVE, id) ? 1 : 0);
            result.put("is_subscribe", subscription(state, call.account, id) != null ? 1 : 0);
            result.put("user_permission", allowed(call.account, live) ? 1 : 0);
            result.put("current_score", call.account.profile.getIntValue("current_score"));
            JSONObject anchor = anchor(state, live);
            JSONObject expert = new JSONObject(true);
            expert.put("id", anchor.getIntValue("id"));
            expert.put("name", anchor.getString("name"));
            expert.put("portrait", anchor.getString("portrait"));
            expert.put("title", anchor.getString("job"));
            expert.put("undergo", anchor.getString("sign"));
            result.put("expert_info", expert);
            result.put("qqim_sign", imSign(state, call.account));
            return ok(result);
        });

        // LIVE_SIGN: POST JSON {} -> bean/LiveSignM, the chat sign-in of the anchor's push screen.
        server.on("POST", "/api/live/qqim_sign", true, call -> ok(imSign(state, call.account)));

        // MY_LIVE_LIST: POST JSON {type "1" not ended | "2" ended, page} -> {data: [bean/MyLiveM.DataBean]}.
        server.on("POST", "/api/live/mylive", true, call -> {
            boolean ended = "2".equals(call.str("type"));
            JSONArray data = new JSONArray();
            for (JSONObject live : BackendState.page(own(state, call.account, ended), call, PER_PAGE)) {
                data.add(view(state, call.account, live, ORDER_LIVE));
            }
            return list(data);
        });

        // GET_MY_LIVES: GET ?is_expert=1 -> {data: [bean/OwnedLiveResBean.DataBean]}, all the user's lives.
        server.on("GET", "/api/live/lists", true, call -> {
            List<JSONObject> rows = own(state, call.account, false);
            rows.addAll(own(state, call.account, true));
            JSONArray data = new JSONArray();
            for (JSONObject live : rows) {
                JSONObject row = view(state, call.account, live, ORDER_LIVE);
                row.put("name", live.getString("title"));
                data.add(row);
            }
            return list(data);
        });

        // CREATE_LIVE: POST JSON {title, start_time (ms)}: experts only; a coming free live of the user.
        server.on("POST", "/api/live/create_live", true, call -> {
            JSONObject p = call.account.profile;
            if (p.getIntValue("is_expert") == 0) {
                return fail(1, "您没有创建直播的权限");
            }
            String title = call.str("title").trim();
            if (title.isEmpty() || call.str("start_time").isEmpty()) {
                return fail(1, "请填写直播标题和开播时间");
            }
            int id = state.newId("lives");
            JSONObject live = new JSONObject(true);
            live.put("id", id);
            live.put("title", title);
            live.put("img", "https://www.service-portal.example/static/live_" + id + ".jpg");
            live.put("desc", "");
            live.put("startTime", Long.parseLong(call.str("start_time")));
            live.put("look_num", 0);
            live.put("streamStatus", 0);
            live.put("live_type", 1);
            live.put("permission", 1);
            live.put("score_need", 0);
            live.put("money_need", 0);
            live.put("user_id", call.account.id());
            live.put("playurl", "rtmp://play.service-portal.example/live/" + id);
            live.put("pushurl", "rtmp://push.service-portal.example/live/" + id);
            live.put("video_list", new JSONArray());
            live.put("qq_im", "live_" + id);
            state.table("lives").add(live);
            return ok();
        });

        // DELETE_LIVE: POST JSON {id}: one of the user's lives.
        server.on("POST", "/api/live/del_live", true, call -> {
            JSONObject live = ownLive(state, call);
            if (live == null) {
                return fail(1, "直播不存在");
            }
            state.table("lives").remove(live);
            return ok();
        });

        // END_LIVE: POST JSON {id}: the user's live ends; its recording becomes the replay.
        server.on("POST", "/api/live/finish_live", true, call -> {
            JSONObject live = ownLive(state, call);
            if (live == null) {
                return fail(1, "直播不存在");
            }
            if (live.getIntValue("streamStatus") == 2) {
                return fail(1, "直播已结束");
            }
            live.put("streamStatus", 2);
            JSONObject video = new JSONObject(true);
            video.put("url", "http://vod.service-portal.example/live/" + live.getIntValue("id") + ".mp4");
            live.getJSONArray("video_list").add(video);
            return ok();
        });

        // GET_MATTER_RADIOS: POST JSON {page} -> {data: [bean/RadioDetailM]}, newest first.
        server.on("POST", "/api/radio/lists", true, call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : state.table("radios")) {
                rows.add((JSONObject) o);
            }
            rows.sort((x, y) -> y.getString("created_at").compareTo(x.getString("created_at")));
            JSONArray data = new JSONArray();
            for (JSONObject radio : BackendState.page(rows, call, PER_PAGE)) {
                data.add(radio(state, call.account, radio));
            }
            return list(data);
        });

        // GET_MATTER_RADIOS_DETAILS: POST JSON {id} -> bean/RadioDetailM; each one counts a view.
        server.on("POST", "/api/radio/detail", true, call -> {
            Integer id = call.integer("id");
            JSONObject radio = id == null ? null : state.row("radios", id);
            if (radio == null) {
                return fail(1, "电台不存在");
            }
            radio.put("view_num", radio.getIntValue("view_num") + 1);
            return ok(radio(state, call.account, radio));
        });
    }

    /** A live or radio row as the user sees it: its anchor and what it still costs the user. */
    static JSONObject view(BackendState state, BackendState.Account a, JSONObject row, int orderType) {
        JSONObject result = BackendState.copy(row);
        if (PayApi.bought(state, a, orderType, row.getIntValue("id"))) {
            result.put("score_need", 0);
        }
        JSONObject anchor = anchor(state, row);
        JSONObject user = new JSONObject(true);
        user.put("id", anchor.getIntValue("id"));
        user.put("name", anchor.getString("name"));
        user.put("portrait", anchor.getString("portrait"));
        result.put("user", user);
        return result;
    }

    static JSONObject radio(BackendState state, BackendState.Account a, JSONObject radio) {
        JSONObject result = view(state, a, radio, ORDER_RADIO);
        JSONObject expert = (JSONObject) result.remove("user");
        result.put("name", expert.getString("name"));
        result.put("portrait", expert.getString("portrait"));
        result.put("expert_title", anchor(state, radio).getString("job"));
        result.put("is_collect", ArticleApi.collected(state, a, COLLECT_RADIO, radio.getIntValue("id")));
        result.put("user_permission", allowed(a, radio) ? 1 : 0);
        result.put("current_score", a.profile.getIntValue("current_score"));
        return result;
    }

    /** The profile of the live's anchor or the radio's expert. */
    private static JSONObject anchor(BackendState state, JSONObject row) {
        BackendState.Account anchor = state.account(row.containsKey("user_id") ? row.getIntValue("user_id") : row.getIntValue("expert_id"));
        return anchor == null ? new JSONObject() : anchor.profile;
    }

    /** Permission 1 is open to everyone; any other asks for a member level_id of at least that value. */
    private static boolean allowed(BackendState.Account a, JSONObject row) {
        int permission = row.getIntValue("permission");
        return permission <= 1 || a.profile.getIntValue("level_id") >= permission || a.id() == row.getIntValue("user_id");
    }

    private static JSONObject subscription(BackendState state, BackendState.Account a, int liveId) {
        for (Object o : state.table("live_subs")) {
            JSONObject sub = (JSONObject) o;
            if (sub.getIntValue("customer_id") == a.id() && sub.getIntValue("live_id") == liveId) {
                return sub;
            }
        }
        return null;
    }

    /** The user's lives, ended or not, newest first. */
    private static List<JSONObject> own(BackendState state, BackendState.Account a, boolean ended) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : state.table("lives")) {
            JSONObject live = (JSONObject) o;
            if (live.getIntValue("user_id") == a.id() && (live.getIntValue("streamStatus") == 2) == ended) {
                rows.add(live);
            }
        }
        rows.sort((x, y) -> Long.compare(y.getLongValue("startTime"), x.getLongValue("startTime")));
        return rows;
    }

    private static JSONObject ownLive(BackendState state, Call call) {
        Integer id = call.integer("id");
        JSONObject live = id == null ? null : state.row("lives", id);
        return live != null && live.getIntValue("user_id") == call.account.id() ? live : null;
    }

    /** The IM sign-in of the user, as GET_USER_IM_SIGN answers it (bean/LiveSignM, UserImSignBean). */
    private static JSONObject imSign(BackendState state, BackendState.Account a) {
        JSONObject im = state.data.getJSONObject("im");
        String identifier = "u" + a.id();
        String name = a.profile.getString("name");
        JSONObject result = new JSONObject(true);
        result.put("identifier", identifier);
        result.put("nick", name == null || name.isEmpty() ? a.phone() : name);
        result.put("sign", BackendState.sha256(im.getString("sdkAppId") + ":" + identifier + ":" + im.getString("secret")));
        return result;
    }


    private static JSONObject list(JSONArray data) {
        return ok(BackendState.data(data));
    }

    /** A live or a radio sold for points (or money), once per user. */
    private static final class Goods extends PayApi.Goods {
        private final BackendState state;
        private final String table;
        private final int orderType;
        private final String boughtMsg;

        Goods(BackendState state, String table, int orderType, String boughtMsg) {
            this.state = state;
            this.table = table;
            this.orderType = orderType;
            this.boughtMsg = boughtMsg;
        }

        @Override
        JSONObject find(Call call, BackendState.Account buyer) {
            Integer id = call.integer("id");
            JSONObject row = id == null ? null : state.row(table, id);
            if (row == null) {
                return null;
            }
            JSONObject item = new JSONObject(true);
            item.put("id", id);
            item.put("title", row.getString("title"));
            item.put("money", row.getDoubleValue("money_need"));
            item.put("score", row.getIntValue("score_need"));
            return item;
        }

        @Override
        JSONObject before(Call call, BackendState.Account buyer, JSONObject item) {
            return PayApi.bought(state, buyer, orderType, item.getIntValue("id")) ? fail(1, boughtMsg) : null;
        }
    }
}
