// Backend stand-in: the endpoints of membership, points, sign-in, wallet, withdrawal, bank cards and invitations.
// Membership plans (table "vip_types", by plan type) are bought through PAY_URL, which places an
// order of ORDER_MEMBER and pays it with PayApi.pay; points are bought through DOWN_ORDER
// (order_type 5, registered here as PayApi.Goods). Points history is table "score_logs", sign-ins
// "signs", wallet history "account_flows", withdrawals "withdrawals", bank cards "bank_cards",
// commissions "commissions"; the per-user sign card lives in "sign_cards". The member's web pages
// (/member/..., and /h5/... of the profile's URLs) are made from the profile and the tier.
package com.lorravan.info.informationplatform.stubserver;

import static com.lorravan.info.informationplatform.stubserver.BackendServer.escape;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.fail;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.ok;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

final class MemberApi {

    /** DOWN_ORDER's order_type for points. */
    static final int ORDER_POINTS = 5;
    /** The order_type of the orders PAY_URL places for a membership plan. */
    static final int ORDER_MEMBER = 6;

    /** score_logs.score_type: 1 earned, 2 spent. */
    private static final int EARNED = 1;
    private static final int GET_SIGN = 1;
    private static final int GET_BUY = 7;
    private static final int GET_MEMBER = 10;

    /** account_flows.opt_type (the app's filter codes): 6 membership, 7 points, 8 withdrawal. */
    private static final int FLOW_MEMBER = 6;
    private static final int FLOW_POINTS = 7;
    private static final int FLOW_WITHDRAW = 8;

    private static final int PER_PAGE = 10;

    private MemberApi() {
    }

    static void install(BackendServer server, BackendState state) {

        // Points bought with DOWN_ORDER {order_type 5, buy_score, pay_way, pay_type[, pay_pass]}:
        // the price is buy_score / pa_score_worth points per yuan.
        state.goods.put(ORDER_POINTS, new PayApi.Goods() {
            @Override
            JSONObject find(Call call, BackendState.Account buyer) {
                Integer n = call.integer("buy_score");
                int points = n == null ? 0 : n;
                JSONObject item = new JSONObject(true);
                item.put("id", 0);
                item.put("title", "购买积分" + points);
                item.put("points", points);
                item.put("money", points <= 0 ? 0 : PayApi.money((double) points / pointsPerYuan(state)));
                item.put("score", 0);
                return item;
            }

            @Override
            JSONObject before(Call call, BackendState.Account buyer, JSONObject item) {
                return item.getIntValue("points") <= 0 ? fail(1, "请输入正确的积分数量") : null;
            }

            @Override
            void paid(BackendState state, BackendState.Account buyer, JSONObject order) {
                int points = Integer.parseInt(order.getString("buy_score").trim());
                addScore(state, buyer, points, GET_BUY, "购买积分");
                if (order.getIntValue("pay_type") == PayApi.PAY_WALLET) {
                    addFlow(state, buyer, FLOW_POINTS, "购买积分", order.getDoubleValue("money"));
                }
            }
        });

        // A paid membership plan: the user's level becomes the plan's, the expiry moves on by
        // time_length months (from today, or from a later expiry of the same level).
        state.goods.put(ORDER_MEMBER, new PayApi.Goods() {
            @Override
            JSONObject find(Call call, BackendState.Account buyer) {
                return null;
            }

            @Override
            void paid(BackendState state, BackendState.Account buyer, JSONObject order) {
                JSONObject plan = state.row("vip_types", order.getIntValue("item_id"));
                JSONObject p = buyer.profile;
                Calendar c = Calendar.getInstance();
                String expire = p.getString("expire_time");
                if (p.getIntValue("level_id") == plan.getIntValue("level_id") && expire != null && !expire.isEmpty()
                        && expire.compareTo(day(c.getTime())) > 0) {
                    c.set(Integer.parseInt(expire.substring(0, 4)), Integer.parseInt(expire.substring(5, 7)) - 1,
                            Integer.parseInt(expire.substring(8, 10)));
                }
                c.add(Calendar.MONTH, plan.getIntValue("time_length"));
                p.put("level_id", plan.getIntValue("level_id"));
                p.put("expire_time", day(c.getTime()));
                if (order.getIntValue("pay_type") == PayApi.PAY_WALLET) {
                    addFlow(state, buyer, FLOW_MEMBER, "购买会员", order.getDoubleValue("money"));
                }
            }
        });

        // VIP_TYPE: POST JSON {type} -> [bean/VipTypeBean] of that plan type.
        server.on("POST", "/api/member/typelist", true, call -> {
            Integer type = call.integer("type");
            JSONArray result = new JSONArray();
            for (Object o : state.table("vip_types")) {
                JSONObject plan = (JSONObject) o;
                if (type != null && plan.getIntValue("type") == type) {
                    JSONObject bean = new JSONObject(true);
                    bean.put("id", plan.getString("id"));
                    bean.put("name", plan.getString("name"));
                    bean.put("price", plan.getString("price"));
                    bean.put("time_length", plan.getString("time_length"));
                    bean.put("check", 0);
                    result.add(bean);
                }
            }
            return ok(result);
        });

        // PAY_URL: POST JSON {id: plan, time_length, pay_type[, pay_pass]}: an order of the plan,
        // paid by PayApi.pay. Alipay answers {pay_info: order string} (bean/PayM), WeChat
        // {pay_info: {appid ...}} (bean/PayM2), the wallet {order_id, order_no}.
        server.on("POST", "/api/member/buy_member", true, call -> {
            Integer planId = call.integer("id");
            JSONObject plan = planId == null ? null : state.row("vip_types", planId);
            if (plan == null || !plan.getString("time_length").equals(call.str("time_length"))) {
                return fail(1, "请选择会员类型");
            }
            JSONObject order = new JSONObject(true);
            order.put("id", state.newId("orders"));
            order.put("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + UUID.randomUUID().toString().replace("-", "").substring(0, 6));
            order.put("customer_id", call.account.id());
            order.put("order_type", ORDER_MEMBER);
            order.put("item_id", plan.getIntValue("id"));
            order.put("title", plan.getString("name"));
            order.put("quantity", 1);
            order.put("money", PayApi.money(plan.getDoubleValue("price")));
            order.put("score", 0);
            order.put("time_length", plan.getString("time_length"));
            order.put("status", PayApi.UNPAID);
            order.put("create_time", now());
            JSONObject answer = PayApi.pay(state, call, order);
            if (answer.getIntValue("code") != 0) {
                return answer;
            }
            state.table("orders").add(order);
            JSONObject result = answer.getJSONObject("result");
            if (result.containsKey("pay_info")) {
                result.put("pay_info", result.getJSONObject("pay_info").get("pay_info"));
                result.put("pay_type", call.integer("pay_type"));
            }
            return answer;
        });

        // MEMBER_MSG: GET -> bean/MemberInfoBean {name, phone (the adviser of a paying member,
        // empty for free members), level}.
        server.on("GET", "/api/member/info", true, call -> {
            int level = call.account.profile.getIntValue("level_id");
            JSONObject adviser = state.data.getJSONObject("member_adviser");
            JSONObject result = new JSONObject(true);
            result.put("name", level > 1 ? adviser.getString("name") : "");
            result.put("phone", level > 1 ? adviser.getString("phone") : "");
            result.put("level", level);
            return ok(result);
        });

        // MEMBER_INFO_WEB and OPERATION_INFO_WEB: the pages MemberInfoActivity shows, of the
        // member and of the tier held (and the adviser of a paying member, as MEMBER_MSG).
        server.on("GET", "/member/basic_mobile", true, call -> page("会员信息", "<p>" + escape(call.account.profile.getString("name"))
                + " " + escape(call.account.profile.getString("organization_name")) + "</p>" + tier(state, call.account)));
        server.on("GET", "/member/operation_mobile", true, call -> {
            JSONObject adviser = state.data.getJSONObject("member_adviser");
            return page("运营信息", tier(state, call.account) + (call.account.profile.getIntValue("level_id") > 1
                    ? "<p>顾问：" + escape(adviser.getString("name")) + " " + escape(adviser.getString("phone")) + "</p>" : ""));
        });

        // The user's pages (?uid=N) of the profile's invite_url, share_url, member_url and zhaoshengxiu_url.
        for (String path : new String[] {"/h5/invite", "/h5/share", "/h5/member", "/h5/zhaoshengxiu"}) {
            server.on("GET", path, false, call -> {
                Integer uid = call.integer("uid");
                BackendState.Account a = uid == null ? null : state.account(uid);
                if (a == null) {
                    return page("用户不存在", "");
                }
                if (path.equals("/h5/member")) {
                    return page("会员介绍", tier(state, a));
                }
                if (path.equals("/h5/zhaoshengxiu")) {
                    StringBuilder images = new StringBuilder();
                    for (Object o : a.profile.getJSONArray("activity_img")) {
                        images.append("<img src=\"").append(escape(((JSONObject) o).getString("thumb"))).append("\">");
                    }
                    return page(a.profile.getString("organization_name") + "招生秀", images.toString());
                }
                return page("邀请好友", "<p>" + escape(a.profile.getString("name")) + "邀请您加入，注册即得"
                        + state.data.getJSONObject("rules").getIntValue("registerScore") + "积分</p>");
            });
        }

        // SET_PAYPWD: POST JSON {pay_pass, verify_code}: the code last sent to the user's phone.
        server.on("POST", "/api/user/modifyPayPass", true, call -> {
            String pwd = call.str("pay_pass").trim();
            if (!pwd.matches("\\d{6}")) {
                return fail(1, "请输入6位数字密码");
            }
            if (!state.useSmsCode(call.account.phone(), call.str("verify_code").trim())) {
                return fail(1, "验证码错误");
            }
            call.account.payPwd = pwd;
            call.account.profile.put("is_set_pay_pass", 1);
            return ok();
        });

        // GET_JIFEN: POST JSON {} -> bean/JiFenTimeM: today's points of the tasks (not those bought)
        // and each task's state.
        server.on("POST", "/api/user/scoreTask", true, call -> {
            BackendState.Account a = call.account;
            JSONObject tasks = state.data.getJSONObject("score_tasks");
            String today = day(new Date());
            int todayScore = 0;
            for (JSONObject log : own(state, "score_logs", "customer_id", a)) {
                if (log.getIntValue("score_type") == EARNED && log.getIntValue("get_type") != GET_BUY
                        && log.getString("created_at").startsWith(today)) {
                    todayScore += log.getIntValue("score");
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("today_get_score", String.valueOf(todayScore));
            for (String key : tasks.keySet()) {
                JSONObject task = tasks.getJSONObject(key);
                int getType = task.getIntValue("get_type");
                int doneToday = 0;
                int doneEver = 0;
                for (JSONObject log : own(state, "score_logs", "customer_id", a)) {
                    if (log.getIntValue("get_type") == getType && log.getIntValue("score_type") == EARNED) {
                        doneEver++;
                        if (log.getString("created_at").startsWith(today)) {
                            doneToday++;
                        }
                    }
                }
                boolean finished;
                if (key.equals("score_register")) {
                    finished = a.regScoreGiven;
                } else if (key.equals("bind_mobile")) {
                    finished = a.phone() != null;
                } else if (key.equals("buy_member")) {
                    finished = a.profile.getIntValue("level_id") > 1;
                } else if (task.containsKey("max_time")) {
                    finished = doneToday >= task.getIntValue("max_time");
                } else if (key.equals("score_sign") || key.equals("share_user")) {
                    finished = doneToday > 0;
                } else {
                    finished = doneEver > 0;
                }
                JSONObject bean = new JSONObject(true);
                bean.put("is_finish", finished ? 1 : 0);
                bean.put("present_score", task.getString("present_score"));
                if (task.containsKey("max_time")) {
                    bean.put("max_time", task.getString("max_time"));
                    bean.put("finish_time", doneToday);
                }
                result.put(key, bean);
            }
            return ok(result);
        });

        // GET_JIFENJILU: POST JSON {page} -> {data: [bean/JiFenM.DataBean]}, newest first.
        server.on("POST", "/api/user/scoreList", true, call -> {
            List<JSONObject> rows = own(state, "score_logs", "customer_id", call.account);
            return ok(pageResult(rows, call));
        });

        // RECOMAND_FOR_SCORE: POST JSON {type} -> bean/JiFenzhinanM {content: HTML}.
        server.on("POST", "/api/user/contentShow", true, call -> {
            for (Object o : state.table("score_guides")) {
                JSONObject guide = (JSONObject) o;
                if (call.integer("type") != null && guide.getIntValue("type") == call.integer("type")) {
                    JSONObject result = new JSONObject(true);
                    result.put("content", guide.getString("content"));
                    return ok(result);
                }
            }
            return fail(1, "内容不存在");
        });

        // GO_SIGN: POST JSON {} -> bean/NewSignM, the user's sign card; the first call of a day
        // signs in and adds the sign points.
        server.on("POST", "/api/user/signV2", true, call -> {
            BackendState.Account a = call.account;
            String today = day(new Date());
            boolean signed = false;
            for (JSONObject s : own(state, "signs", "customer_id", a)) {
                signed |= s.getString("created_at").startsWith(today);
            }
            JSONObject answer = ok(signCard(state, a));
            if (signed) {
                answer.put("msg", "今日已签到");
                return answer;
            }
            int score = state.data.getJSONObject("score_tasks").getJSONObject("score_sign").getIntValue("present_score");
            JSONObject sign = new JSONObject(true);
            sign.put("id", state.newId("signs"));
            sign.put("customer_id", a.id());
            sign.put("score", score);
            sign.put("created_at", now());
            state.table("signs").add(sign);
            addScore(state, a, score, GET_SIGN, "每日签到");
            answer.put("msg", "签到成功，获得" + score + "积分");
            return answer;
        });

        // SIGN_LIST: POST JSON {month: "yyyy-M" or "yyyy-MM"} -> bean/SignListM: the days signed
        // in that month, the days and the sign points of all time.
        server.on("POST", "/api/user/signList", true, call -> {
            String[] ym = call.str("month").split("-");
            if (ym.length != 2 || !ym[0].matches("\\d{4}") || !ym[1].matches("\\d{1,2}")) {
                return fail(1, "月份格式错误");
            }
            String month = ym[0] + "-" + String.format("%02d", Integer.parseInt(ym[1]));
            JSONArray list = new JSONArray();
            int total = 0;
            List<JSONObject> signs = own(state, "signs", "customer_id", call.account);
            for (JSONObject s : signs) {
                total += s.getIntValue("score");
                if (s.getString("created_at").startsWith(month)) {
                    JSONObject bean = new JSONObject(true);
                    bean.put("created_at", s.getString("created_at"));
                    list.add(bean);
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("sign_count", signs.size());
            result.put("sign_score", String.valueOf(total));
            result.put("sign_list", list);
            return ok(result);
        });

        // SIGN_IMG_URL2: POST JSON with some of {organization_name, phone, portrait (Base64), sign}
        // -> the changed bean/NewSignM.
        server.on("POST", "/api/user/post_sign", true, call -> {
            if (call.has("phone") && !call.str("phone").matches("1[3-9]\\d{9}")) {
                return fail(1, "手机号有误");
            }
            if (call.has("sign") && call.str("sign").trim().isEmpty()) {
                return fail(1, "请输入签到文字");
            }
            JSONObject card = ownCard(state, call.account);
            for (String key : new String[]{"organization_name", "phone", "sign"}) {
                if (call.has(key)) {
                    card.put(key, call.str(key).trim());
                }
            }
            if (!call.str("portrait").isEmpty()) {
                card.put("portrait", "data:image/png;base64," + call.str("portrait"));
            }
            return ok(signCard(state, call.account));
        });

        // GET_MYACOUNT: POST JSON {page} -> bean/MyYongJinM {commission: total, list: {data}}.
        server.on("POST", "/api/user/myaccount", true, call -> {
            List<JSONObject> rows = own(state, "commissions", "customer_id", call.account);
            BigDecimal total = BigDecimal.ZERO;
            for (JSONObject r : rows) {
                total = total.add(new BigDecimal(r.getString("commission")));
            }
            JSONObject result = new JSONObject(true);
            result.put("commission", total.doubleValue());
            result.put("list", pageResult(rows, call));
            return ok(result);
        });

        // GET_ACCOUNTFLOW: POST JSON {page, type: "0" all, else the opt_type} -> bean/AcountFlowM.
        server.on("POST", "/api/user/accountFlow", true, call -> {
            Integer type = call.integer("type");
            List<JSONObject> rows = own(state, "account_flows", "customer_id", call.account);
            if (type != null && type != 0) {
                rows.removeIf(r -> r.getIntValue("opt_type") != type);
            }
            JSONObject result = new JSONObject(true);
            result.put("list", pageResult(rows, call));
            return ok(result);
        });

        // WITHDRAW: POST JSON {amount, pay_pass, bank_id}: from the balance to one of the user's cards.
        server.on("POST", "/api/user/withdraw", true, call -> {
            BackendState.Account a = call.account;
            JSONObject card = ownRow(state, "bank_cards", "customer_id", a, call.integer("bank_id"));
            if (card == null) {
                return fail(1, "请选择银行卡");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(call.str("amount").trim());
            } catch (NumberFormatException e) {
                return fail(1, "请输入正确的提现金额");
            }
            if (amount.signum() <= 0) {
                return fail(1, "请输入正确的提现金额");
            }
            if (a.payPwd == null) {
                return fail(1, "请先设置支付密码");
            }
            if (!a.payPwd.equals(call.str("pay_pass"))) {
                return fail(1, "支付密码错误");
            }
            BigDecimal balance = BigDecimal.valueOf(a.profile.getDoubleValue("account"));
            if (balance.compareTo(amount) < 0) {
                return fail(1, "可用余额不足");
            }
            JSONObject flow = addFlow(state, a, FLOW_WITHDRAW, "账户提现", amount.doubleValue());
            JSONObject w = new JSONObject(true);
            w.put("id", state.newId("withdrawals"));
            w.put("flow_id", flow.getIntValue("id"));
            w.put("uid", a.id());
            w.put("bank_id", card.getIntValue("id"));
            w.put("amount", amount.doubleValue());
            w.put("left_amt", a.profile.getDoubleValue("account"));
            w.put("w_status", 1);
            w.put("created_at", flow.getString("created_at"));
            w.put("updated_at", flow.getString("created_at"));
            state.table("withdrawals").add(w);
            return ok();
        });

        // WITHDRAWDETAIL: POST JSON {id: the withdrawal's account flow row} -> bean/TiXianDetailM.
        server.on("POST", "/api/user/withdrawDetail", true, call -> {
            for (Object o : state.table("withdrawals")) {
                JSONObject w = (JSONObject) o;
                if (w.getIntValue("uid") == call.account.id() && call.integer("id") != null
                        && w.getIntValue("flow_id") == call.integer("id")) {
                    return ok(BackendState.copy(w));
                }
            }
            return fail(1, "提现记录不存在");
        });

        // BANK_LIST: POST JSON {} -> [bean/BankListM] of the user, in binding order.
        server.on("POST", "/api/user/myBankList", true, call -> {
            JSONArray result = new JSONArray();
            for (Object o : state.table("bank_cards")) {
                JSONObject c = (JSONObject) o;
                if (c.getIntValue("customer_id") == call.account.id()) {
                    JSONObject bean = BackendState.copy(c);
                    bean.remove("customer_id");
                    result.add(bean);
                }
            }
            return ok(result);
        });

        // BIND_BANK_CARD2: POST JSON {real_name, bank_card, bank_name}.
        server.on("POST", "/api/user/bindBankCardV2", true, call -> {
            String number = call.str("bank_card").trim();
            if (call.str("real_name").trim().isEmpty()) {
                return fail(1, "请输入持卡人姓名");
            }
            if (!number.matches("\\d{12,19}")) {
                return fail(1, "请输入正确的银行卡号");
            }
            if (call.str("bank_name").trim().isEmpty()) {
                return fail(1, "请输入开户银行");
            }
            for (Object o : state.table("bank_cards")) {
                if (((JSONObject) o).getIntValue("customer_id") == call.account.id()
                        && number.equals(((JSONObject) o).getString("bank_card"))) {
                    return fail(1, "该银行卡已绑定");
                }
            }
            JSONObject card = new JSONObject(true);
            card.put("id", state.newId("bank_cards"));
            card.put("customer_id", call.account.id());
            card.put("real_name", call.str("real_name").trim());
            card.put("bank_card", number);
            card.put("bank_name", call.str("bank_name").trim());
            card.put("bank_icon", "https://www.service-portal.example/static/bank_default.png");
            state.table("bank_cards").add(card);
            countCards(state, call.account);
            return ok();
        });

        // UNBIND_BANK_CARD: POST JSON {id}.
        server.on("POST", "/api/user/unbindBankCard", true, call -> {
            JSONObject card = ownRow(state, "bank_cards", "customer_id", call.account, call.integer("id"));
            if (card == null) {
                return fail(1, "银行卡不存在");
            }
            state.table("bank_cards").remove(card);
            countCards(state, call.account);
            return ok();
        });
    }

    // ---- helpers

    private static int pointsPerYuan(BackendState state) {
        return Integer.parseInt(state.system.getJSONArray("pa_score_worth").getJSONObject(0).getString("value"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    /** The user's rows of a table (owner in column ownerKey), newest (largest id) first. */
    private static List<JSONObject> own(BackendState state, String table, String ownerKey, BackendState.Account a) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : state.table(table)) {
            if (((JSONObject) o).getIntValue(ownerKey) == a.id()) {
                rows.add((JSONObject) o);
            }
        }
        rows.sort((x, y) -> Integer.compare(y.getIntValue("id"), x.getIntValue("id")));
        return rows;
    }

    private static JSONObject ownRow(BackendState state, String table, String ownerKey, BackendState.Account a, Integer id) {
        JSONObject row = id == null ? null : state.row(table, id);
        return row != null && row.getIntValue(ownerKey) == a.id() ? row : null;
    }

    /** {data: [copies of the rows of the requested page]}. */
    private static JSONObject pageResult(List<JSONObject> rows, Call call) {
        return BackendState.data(BackendState.copies(BackendState.page(rows, call.integer("page"), PER_PAGE)));
    }

    private static void addScore(BackendState state, BackendState.Account a, int score, int getType, String des) {
        a.profile.put("current_score", a.profile.getIntValue("current_score") + score);
        JSONObject log = new JSONObject(true);
        log.put("id", state.newId("score_logs"));
        log.put("customer_id", a.id());
        log.put("get_type", getType);
        log.put("get_type_des", des);
        log.put("score_type", EARNED);
        log.put("score", String.valueOf(score));
        log.put("created_at", now());
        state.table("score_logs").add(log);
    }

    /** A wallet row of money already taken from the balance (the withdrawal takes it here). */
    private static JSONObject addFlow(BackendState state, BackendState.Account a, int type, String des, double amount) {
        if (type == FLOW_WITHDRAW) {
            a.profile.put("account", BigDecimal.valueOf(a.profile.getDoubleValue("account"))
                    .subtract(BigDecimal.valueOf(amount)).doubleValue());
        }
        JSONObject flow = new JSONObject(true);
        flow.put("id", state.newId("account_flows"));
        flow.put("customer_id", a.id());
        flow.put("opt_type", type);
        flow.put("opt_type_desc", des);
        flow.put("amount", String.format("%.2f", amount));
        flow.put("account_left", String.format("%.2f", a.profile.getDoubleValue("account")));
        flow.put("created_at", now());
        state.table("account_flows").add(flow);
        return flow;
    }

    private static void countCards(BackendState state, BackendState.Account a) {
        a.profile.put("bank_card_count", own(state, "bank_cards", "customer_id", a).size());
    }

    /** The user's stored card changes (made on first change from the profile). */
    private static JSONObject ownCard(BackendState state, BackendState.Account a) {
        for (Object o : state.table("sign_cards")) {
            if (((JSONObject) o).getIntValue("customer_id") == a.id()) {
                return (JSONObject) o;
            }
        }
        JSONObject card = new JSONObject(true);
        card.put("id", state.newId("sign_cards"));
        card.put("customer_id", a.id());
        state.table("sign_cards").add(card);
        return card;
    }

    /** bean/NewSignM: the day's picture and text, with the user's school, phone and portrait. */
    private static JSONObject signCard(BackendState state, BackendState.Account a) {
        JSONArray images = state.table("sign_images");
        JSONObject image = images.getJSONObject(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % images.size());
        JSONObject card = null;
        for (Object o : state.table("sign_cards")) {
            if (((JSONObject) o).getIntValue("customer_id") == a.id()) {
                card = (JSONObject) o;
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("img", image.getString("img"));
        result.put("portrait", pick(card, "portrait", a.profile.getString("portrait")));
        result.put("phone", pick(card, "phone", a.phone()));
        result.put("organization_name", pick(card, "organization_name", a.profile.getString("organization_name")));
        result.put("sign", pick(card, "sign", image.getString("sign")));
        return result;
    }

    /** The user's tier for the member pages: the level's name and privileges, and the expiry. */
    private static String tier(BackendState state, BackendState.Account a) {
        StringBuilder body = new StringBuilder();
        for (Object o : state.system.getJSONArray("member_level")) {
            JSONObject level = (JSONObject) o;
            if (level.getIntValue("id") == a.profile.getIntValue("level_id")) {
                body.append("<p>会员等级：").append(escape(level.getString("name"))).append("</p><ul>");
                for (Object p : level.getJSONArray("privilege")) {
                    body.append("<li>").append(escape(((JSONObject) p).getString("desc"))).append("</li>");
                }
                body.append("</ul>");
            }
        }
        String expire = a.profile.getString("expire_time");
        return body.append("<p>到期时间：").append(expire == null || expire.isEmpty() ? "无" : escape(expire)).append("</p>").toString();
    }

    private static String pick(JSONObject card, String key, String fallback) {
        return card != null && card.containsKey(key) ? card.getString(key) : fallback;
    }
}
