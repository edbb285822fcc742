// Backend stand-in: the endpoints of events, tickets, participants, shows, apps and service
// records. Tables: "activities" (events with their "ticket_info"; times in ms, or in
// the seed as "+Nd"/"-Nd": that many days from today's midnight), "participants" (one per ticket
// bought: {id, activity_id, customer_id, order_id, forms}), "shows", "apps" and "service_records"
// (the user's, with their "review"). A ticket is order_type 7: {id: the event, price_info_id: the
// ticket, quantity, coupon_id}; paying it gives the buyer one participant per ticket and uses
// the coupon (MallApi's "coupons").
package com.lorravan.info.informationplatform.stubserver;

import static com.lorravan.info.informationplatform.stubserver.BackendServer.escape;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.fail;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.ok;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

final class EventApi {

    static final int ORDER_TICKET = 7;
    private static final int PER_PAGE = 3;
    private static final String[] TIMES = {"apply_start_time", "apply_end_time", "start_time", "end_time"};

    private EventApi() {
    }

    static void install(BackendServer server, BackendState state) {

        state.goods.put(ORDER_TICKET, new PayApi.Goods() {
            @Override
            JSONObject find(Call call, BackendState.Account buyer) {
                Integer id = call.integer("id");
                Integer ticketId = call.integer("price_info_id");
                JSONObject activity = id == null ? null : state.row("activities", id);
                JSONObject ticket = activity == null || ticketId == null ? null : ticket(activity, ticketId);
                if (ticket == null) {
                    return null;
                }
                JSONObject item = new JSONObject(true);
                item.put("id", id);
                item.put("title", activity.getString("title") + " " + ticket.getString("desc"));
                item.put("money", ticket.getDoubleValue("price"));
                JSONObject coupon = call.has("coupon_id") ? state.row("coupons", call.integer("coupon_id")) : null;
                if (coupon != null && coupon.getIntValue("customer_id") == buyer.id()) {
                    item.put("discount", coupon.getDoubleValue("discountFee"));
                }
                return item;
            }

            @Override
            void paid(BackendState state, BackendState.Account buyer, JSONObject order) {
                JSONObject coupon = order.containsKey("coupon_id") ? state.row("coupons", order.getIntValue("coupon_id")) : null;
                if (coupon != null) {
                    coupon.put("status", 2);
                }
                for (int i = 0; i < order.getIntValue("quantity"); i++) {
                    JSONObject p = new JSONObject(true);
                    p.put("id", state.newId("participants"));
                    p.put("activity_id", order.getIntValue("item_id"));
                    p.put("customer_id", buyer.id());
                    p.put("order_id", order.getIntValue("id"));
                    p.put("forms", new JSONArray());
                    state.table("participants").add(p);
                }
            }
        });

        // GET_ACTIVITY_LIST: GET ?page=N -> {data: [bean/ActivityResBean.DataBean]}, latest first.
        server.on("GET", "/api/activity/list", false, call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : state.table("activities")) {
                rows.add(withTimes((JSONObject) o));
            }
            rows.sort((x, y) -> Long.compare(y.getLongValue("start_time"), x.getLongValue("start_time")));
            return ok(data(rows, call));
        });

        // GET_ACTIVITY_DETAIL: GET ?id= -> bean/ActivityDetailResBean with the user's is_buy and is_fill.
        server.on("GET", "/api/activity/detail", true, call -> {
            JSONObject activity = activity(state, call);
            if (activity == null) {
                return fail(1, "活动不存在");
            }
            JSONObject result = withTimes(activity);
            result.remove("ticket_info");
            List<JSONObject> mine = participants(state, call.account, activity.getIntValue("id"));
            result.put("is_buy", !mine.isEmpty());
            boolean filled = !mine.isEmpty();
            for (JSONObject p : mine) {
                filled &= !p.getJSONArray("forms").isEmpty();
            }
            result.put("is_fill", filled);
            return ok(result);
        });

        // GET_ACTVITY_DETAIL_WEB: the event's page; its links carry type=1 (calendar), 2 (map), 3 (dial).
        server.on("GET", "/activity/", false, call -> {
            JSONObject activity = state.row("activities", idAtEnd(call.path));
            if (activity == null) {
                return page("活动不存在", "");
            }
            return page(activity.getString("title"), "<p>" + escape(activity.getString("site")) + "</p>"
                    + activity.getString("content")
                    + "<p><a href=\"app://activity?type=1\">加入日历</a> <a href=\"app://activity?type=2&longitude="
                    + activity.getString("longitude") + "&latitude=" + activity.getString("latitude")
                    + "\">查看地图</a> <a href=\"app://activity?type=3\">" + escape(activity.getString("phone")) + "</a></p>");
        });

        // GET_ACTIVITY_APPLY: GET ?id= -> {ticket_info: [{id, target_id, price, desc}]}.
        server.on("GET", "/api/activity/buy", true, call -> {
            JSONObject activity = activity(state, call);
            if (activity == null) {
                return fail(1, "活动不存在");
            }
            JSONObject result = new JSONObject(true);
            result.put("ticket_info", BackendState.copy(activity).getJSONArray("ticket_info"));
            return ok(result);
        });

        // GET_PARTICIPANT_INFO_LIST: GET ?id= -> [bean/ParticipantListBean]: the user's participants of the event.
        server.on("GET", "/api/activity/participate_list", true, call -> {
            JSONArray result = new JSONArray();
            Integer id = call.integer("id");
            for (JSONObject p : participants(state, call.account, id == null ? -1 : id)) {
                result.add(participant(p));
            }
            return ok(result);
        });

        // SUBMIT_PARTICIPANT_MSG: the form page of one participant; sending it opens a link with
        // the fields as query parameters, which the app posts to POST_PARTICIPANT.
        server.on("GET", "/activity/form_show", true, call -> {
            JSONObject activity = activity(state, call);
            if (activity == null) {
                return page("活动不存在", "");
            }
            StringBuilder form = new StringBuilder("<form action=\"app://participant\"><input type=\"hidden\" name=\"id\" value=\""
                    + activity.getIntValue("id") + "\"><input type=\"hidden\" name=\"pid\" value=\"" + escape(call.str("pid")) + "\">");
            for (Object field : activity.getJSONArray("form_fields")) {
                form.append("<p>").append(escape((String) field)).append(" <input name=\"").append(escape((String) field)).append("\"></p>");
            }
            return page(activity.getString("title") + " 参加人信息", form.append("<button>提交</button></form>").toString());
        });

        // POST_PARTICIPANT: POST JSON {id, pid, forms: [{name, value}]}: every field of the event's form filled.
        server.on("POST", "/api/activity/activity_participant", true, call -> {
            Integer pid = call.integer("pid");
            JSONObject p = pid == null ? null : state.row("participants", pid);
            if (p == null || p.getIntValue("customer_id") != call.account.id()) {
                return fail(1, "参加人不存在");
            }
            JSONArray forms = call.params.getJSONArray("forms");
            JSONArray fields = state.row("activities", p.getIntValue("activity_id")).getJSONArray("form_fields");
            for (Object field : fields) {
                String value = null;
                for (Object f : forms == null ? new JSONArray() : forms) {
                    if (field.equals(((JSONObject) f).getString("name"))) {
                        value = ((JSONObject) f).getString("value");
                    }
                }
                if (value == null || value.trim().isEmpty()) {
                    return fail(1, "请填写" + field);
                }
            }
            p.put("forms", forms);
            return ok();
        });

        // GET_ACTVITY_CODE_LIST: GET -> {data: [bean/ActivityCodeResBean.DataBean]}: one code per participant.
        server.on("GET", "/api/activity/get_orcode", true, call -> {
            JSONArray data = new JSONArray();
            for (Object o : state.table("participants")) {
                JSONObject p = (JSONObject) o;
                if (p.getIntValue("customer_id") == call.account.id()) {
                    JSONObject activity = withTimes(state.row("activities", p.getIntValue("activity_id")));
                    JSONObject code = new JSONObject(true);
                    code.put("id", activity.getIntValue("id"));
                    code.put("pid", p.getIntValue("id"));
                    for (String key : new String[] {"thumb", "title", "start_time", "end_time", "site"}) {
                        code.put(key, activity.get(key));
                    }
                    code.put("encryption", BackendState.sha256("participant:" + p.getIntValue("id")).substring(0, 16));
                    data.add(code);
                }
            }
            return ok(BackendState.data(data));
        });

        // ACTIVITY_SHOW_LIST: GET ?page=N -> {data: [bean/ShowResBean.DataBean]}, each url whole.
        server.on("GET", "/api/form/list", false, call -> {
            JSONObject answer = data(rows(state, "shows"), call);
            for (Object o : answer.getJSONArray("data")) {
                ((JSONObject) o).put("url", server.url(((JSONObject) o).getString("url")));
            }
            return ok(answer);
        });

        // The show pages ActivityShowDetail loads: /h5/show?id=N.
        server.on("GET", "/h5/show", false, call -> {
            Integer id = call.integer("id");
            JSONObject show = id == null ? null : state.row("shows", id);
            return show == null ? page("展示不存在", "")
                    : page(show.getString("name"), "<p>" + escape(show.getString("description")) + "</p>");
        });

        // GET_APP_LIST: GET ?page=N -> {data: [bean/MyAppResBean.DataBean]}.
        server.on("GET", "/api/application/list", false, call -> ok(data(rows(state, "apps"), call)));

        // GET_SERVICE_RECORD: GET ?page=N -> {data: [bean/ServiceCorderBean.DataBean]}: the user's records.
        server.on("GET", "/api/service/lists", true, call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : rows(state, "service_records")) {
                if (r.getIntValue("customer_id") == call.account.id()) {
                    rows.add(r);
                }
            }
            return ok(data(rows, call));
        });

        // POST_SERVICE_COMMENT: POST JSON {id, star, comment}: one review of the user's record.
        server.on("POST", "/api/service/evaluate", true, call -> {
            Integer id = call.integer("id");
            JSONObject record = id == null ? null : state.row("service_records", id);
            if (record == null || record.getIntValue("customer_id") != call.account.id()) {
                return fail(1, "服务记录不存在");
            }
            Integer star = call.integer("star");
            if (star == null || star < 1 || star > 5) {
                return fail(1, "请选择评分");
            }
            if (record.get("review") != null) {
                return fail(1, "已评价");
            }
            JSONObject review = new JSONObject(true);
            review.put("star", star);
            review.put("comment", call.str("comment"));
            record.put("review", review);
            return ok();
        });
    }

    private static JSONObject activity(BackendState state, Call call) {
        Integer id = call.integer("id");
        return id == null ? null : state.row("activities", id);
    }

    private static JSONObject ticket(JSONObject activity, int ticketId) {
        for (Object o : activity.getJSONArray("ticket_info")) {
            if (((JSONObject) o).getIntValue("id") == ticketId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The user's participants of that event, in the order bought. */
    private static List<JSONObject> participants(BackendState state, BackendState.Account a, int activityId) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : state.table("participants")) {
            JSONObject p = (JSONObject) o;
            if (p.getIntValue("customer_id") == a.id() && p.getIntValue("activity_id") == activityId) {
                list.add(p);
            }
        }
        return list;
    }

    /** A participant as bean/ParticipantListBean: the event's id, the participant's pid, its forms. */
    private static JSONObject participant(JSONObject p) {
        JSONObject o = new JSONObject(true);
        o.put("id", p.getIntValue("activity_id"));
        o.put("pid", p.getIntValue("id"));
        o.put("forms", p.getJSONArray("forms"));
        return BackendState.copy(o);
    }

    /** A copy of the event with its times in ms ("+Nd" in the seed: N days from today's midnight). */
    private static JSONObject withTimes(JSONObject activity) {
        JSONObject copy = BackendState.copy(activity);
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (String key : TIMES) {
            String v = copy.getString(key);
            if (v != null && v.endsWith("d")) {
                copy.put(key, midnight + Long.parseLong(v.substring(0, v.length() - 1).replace("+", "")) * 86400000L);
            }
        }
        return copy;
    }

    private static List<JSONObject> rows(BackendState state, String table) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : state.table(table)) {
            rows.add((JSONObject) o);
        }
        return rows;
    }

    /** {data: [copies of the page the call asks for]}. */
    private static JSONObject data(List<JSONObject> rows, Call call) {
        return BackendState.data(BackendState.copies(BackendState.page(rows, call.integer("page"), PER_PAGE)));
    }

    private static int idAtEnd(String path) {
        try {
            return Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
