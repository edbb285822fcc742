// Backend stand-in: placing and paying orders, shared by every area that sells something.
// DOWN_ORDER takes {order_type, id, pay_way, pay_type, pay_pass, quantity, ...}: order_type says
// what is bought (1 document, 3 live, 4 product, 5 points, 7 event ticket, 8 article, 9 radio ...),
// and the area that sells it registers a Goods for it in BackendState.goods. pay_way 1 pays with
// points, only an order priced in points; pay_type (or pay_way) 3 pays from the wallet with the pay
// password; pay_type 1 (Alipay) and 2 (WeChat) create the order unpaid and answer the pay_info the
// app hands to those payment stand-ins. Orders are the rows of the table "orders".
package com.lorravan.info.informationplatform.stubserver;

import static com.lorravan.info.informationplatform.stubserver.BackendServer.fail;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

final class PayApi {

    static final int PAY_ALIPAY = 1;
    static final int PAY_WECHAT = 2;
    static final int PAY_WALLET = 3;
    static final int WAY_POINTS = 1;

    static final int UNPAID = 0;
    static final int PAID = 1;

    /** What one order_type sells. */
    abstract static class Goods {
        /**
         * The item the order asks for, with its unit "money" (yuan) and "score" (points), a
         * "title", an optional "postage" (yuan, once per order) and "discount" (yuan off the
         * order, e.g. a coupon); null when there is no such item. An order of an item that costs
         * nothing is paid as it is placed.
         */
        abstract JSONObject find(Call call, BackendState.Account buyer);

        /** An answer that ends the order before payment (e.g. already bought), or null to go on. */
        JSONObject before(Call call, BackendState.Account buyer, JSONObject item) {
            return null;
        }

        /** What follows a payment (points added, level raised, ...). */
        void paid(BackendState state, BackendState.Account buyer, JSONObject order) {
        }
    }

    private PayApi() {
    }

    static void install(BackendServer server, BackendState state) {

        // DOWN_ORDER: POST JSON; with order_id, pays that unpaid order of the user.
        server.on("POST", "/api/shop/order", true, call -> {
            if (call.has("order_id")) {
                JSONObject order = ownOrder(state, call.account, call.str("order_id"));
                if (order == null) {
                    return fail(1, "订单不存在");
                }
                return pay(state, call, order);
            }
            Integer type = call.integer("order_type");
            Goods goods = type == null ? null : state.goods.get(type);
            if (goods == null) {
                return fail(1, "不支持的订单类型");
            }
            JSONObject item = goods.find(call, call.account);
            if (item == null) {
                return fail(1, "商品不存在");
            }
            JSONObject stop = goods.before(call, call.account, item);
            if (stop != null) {
                return stop;
            }
            Integer q = call.integer("quantity");
            int quantity = q == null || q < 1 ? 1 : q;
            JSONObject order = new JSONObject(true);
            order.put("id", state.newId("orders"));
            order.put("order_no", newOrderNo());
            order.put("customer_id", call.account.id());
            order.put("order_type", type);
            order.put("item_id", item.getIntValue("id"));
            order.put("title", item.getString("title"));
            order.put("quantity", quantity);
            order.put("money", money(Math.max(0, item.getDoubleValue("money") * quantity
                    + item.getDoubleValue("postage") - item.getDoubleValue("discount"))));
            order.put("score", item.getIntValue("score") * quantity);
            order.put("status", UNPAID);
            order.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            for (String key : call.params.keySet()) {
                if (!order.containsKey(key) && !key.equals("pay_pass") && !key.equals("id")) {
                    order.put(key, call.params.get(key));
                }
            }
            JSONObject answer = pay(state, call, order);
            if (answer.getIntValue("code") == 0) {
                state.table("orders").add(order);
            }
            return answer;
        });

        // GET_PAY_INFO: POST JSON {orderId, payMethod}: Alipay (1) or WeChat (other) parameters
        // for an unpaid order of the user.
        server.on("POST", BackendServer.V2 + "/shop/orders/pay/info", true, call -> {
            JSONObject order = ownOrder(state, call.account, call.str("orderId"));
            if (order == null) {
                return fail(1, "订单不存在");
            }
            if (order.getIntValue("status") != UNPAID) {
                return fail(1, "订单已支付");
            }
            JSONObject result = new JSONObject(true);
            if ("1".equals(call.str("payMethod"))) {
                JSONObject ali = new JSONObject(true);
                ali.put("orderInfo", alipayOrderInfo(order));
                ali.put("sign", BackendState.sha256(alipayOrderInfo(order)));
                result.put("aliPayInfo", ali);
            } else {
                result.put("weiPayInfo", wechatPayInfo(order));
            }
            return ok(result);
        });
    }

    /** The order of that id or order_no placed by the user, or null. */
    static JSONObject ownOrder(BackendState state, BackendState.Account a, String idOrNo) {
        for (Object o : state.table("orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getIntValue("customer_id") == a.id()
                    && (idOrNo.equals(order.getString("id")) || idOrNo.equals(order.getString("order_no")))) {
                return order;
            }
        }
        return null;
    }

    /** Pays the order as the request says; an order that stays unpaid answers the pay_info. */
    static JSONObject pay(BackendState state, Call call, JSONObject order) {
        if (order.getIntValue("status") != UNPAID) {
            return fail(1, "订单已支付");
        }
        BackendState.Account a = call.account;
        JSONObject p = a.profile;
        Integer way = call.integer("pay_way");
        Integer type = call.integer("pay_type");
        if (order.getDoubleValue("money") == 0 && order.getIntValue("score") == 0) {
            return paid(state, a, order);
        }
        if (way != null && way == WAY_POINTS) {
            int score = order.getIntValue("score");
            if (score == 0) {
                return fail(1, "该订单不能用积分支付");
            }
            if (p.getIntValue("current_score") < score) {
                return fail(1, "积分不足");
            }
            p.put("current_score", p.getIntValue("current_score") - score);
            order.put("pay_way", WAY_POINTS);
            return paid(state, a, order);
        }
        if ((type != null && type == PAY_WALLET) || (type == null && way != null && way == PAY_WALLET)) {
            if (a.payPwd == null) {
                return fail(1, "请先设置支付密码");
            }
            if (!a.payPwd.equals(call.str("pay_pass"))) {
                return fail(1, "支付密码错误");
            }
            BigDecimal balance = BigDecimal.valueOf(p.getDoubleValue("account"));
            BigDecimal money = BigDecimal.valueOf(order.getDoubleValue("money"));
            if (balance.compareTo(money) < 0) {
                return fail(1, "余额不足");
            }
            p.put("account", balance.subtract(money).doubleValue());
            order.put("pay_type", PAY_WALLET);
            return paid(state, a, order);
        }
        if (type != null && (type == PAY_ALIPAY || type == PAY_WECHAT)) {
            order.put("pay_type", type);
            JSONObject inner = new JSONObject(true);
            inner.put("pay_info", type == PAY_ALIPAY ? alipayOrderInfo(order) : wechatPayInfo(order));
            JSONObject result = new JSONObject(true);
            result.put("order_id", order.getIntValue("id"));
            result.put("order_no", order.getString("order_no"));
            result.put("pay_info", inner);
            return ok(result);
        }
        return fail(1, "请选择支付方式");
    }

    private static JSONObject paid(BackendState state, BackendState.Account a, JSONObject order) {
        order.put("status", PAID);
        order.put("pay_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        Goods goods = state.goods.get(order.getInteger("order_type"));
        if (goods != null) {
            goods.paid(state, a, order);
        }
        JSONObject result = new JSONObject(true);
        result.put("order_id", order.getIntValue("id"));
        result.put("order_no", order.getString("order_no"));
        return ok(result);
    }

    /** True when the user has a paid order of that type for that item. */
    static boolean bought(BackendState state, BackendState.Account a, int orderType, int itemId) {
        for (Object o : state.table("orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getIntValue("customer_id") == a.id() && order.getIntValue("order_type") == orderType
                    && order.getIntValue("item_id") == itemId && order.getIntValue("status") == PAID) {
                return true;
            }
        }
        return false;
    }

    static double money(double yuan) {
        return BigDecimal.valueOf(yuan).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private static String newOrderNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + UUID.randomUUID().toString().replace("-", "").substring(0, 6);
    }

    /** The Alipay order string of the order (what the app hands to PayTask). */
    private static String alipayOrderInfo(JSONObject order) {
        // This order string has only out_trade_no, subject and total_amount, with no sign. A real
        // Alipay app order string also carries app_id, method and biz_content, and is signed with
        // the merchant's RSA key.
        return "out_trade_no=" + order.getString("order_no") + "&subject=" + order.getString("title")
                + "&total_amount=" + order.getString("money");
    }

    /** The WeChat pay request of the order (what the app hands to IWXAPI.sendReq). */
    private static JSONObject wechatPayInfo(JSONObject order) {
        // This stub puts fixed values in appid and partnerid, leaves out package, and signs only
        // the order_no with SHA-256. A real WeChat Pay app request has package "Sign=WXPay" and is
        // signed over all its fields with the merchant key.
        JSONObject wx = new JSONObject(true);
        wx.put("appid", "YOUR_WECHAT_APP_ID");
        wx.put("partnerid", "stand-in");
        wx.put("prepayid", "wx" + order.getString("order_no"));
        wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        wx.put("timestamp", System.currentTimeMillis() / 1000);
        wx.put("sign", BackendState.sha256(order.getString("order_no")));
        return wx;
    }
}
