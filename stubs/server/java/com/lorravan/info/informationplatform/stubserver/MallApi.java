// Backend stand-in: the endpoints of the mall, orders, addresses and coupons.
// Tables: "products" (bean/MallListBean.DataBean keys + content, unit, is_index), "addresses"
// ({id, customer_id, name, mobile, province, city, district, street, is_default "2" default /
// "1" not}), "coupons" ({id, customer_id, title, discountFee, publishTime, unshelveTime, status
// 1 unused / 2 used / 3 expired, targetType, targetId: 0 = any}) and the shared "orders" (PayApi),
// shown here in the app's shapes: status 1 unpaid / 2 paid, order_id = the order_no.
package com.lorravan.info.informationplatform.stubserver;

import static com.lorravan.info.informationplatform.stubserver.BackendServer.V2;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.fail;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

final class MallApi {

    /** order_type of a mall product (MallAdapter, MallDetailActivity: productType 4). */
    static final int PRODUCT = 4;
    /** order_type of an article, course or video bought (ArticleDetailActivity). */
    static final int ARTICLE = 8;
    static final int PER_PAGE = 10;

    private MallApi() {
    }

    static void install(BackendServer server, BackendState state) {

        state.goods.put(PRODUCT, new PayApi.Goods() {
            @Override
            JSONObject find(Call call, BackendState.Account buyer) {
                Integer id = call.integer("id");
                JSONObject p = id == null ? null : state.row("products", id);
                if (p == null) {
                    return null;
                }
                Integer q = call.integer("quantity");
                JSONObject item = new JSONObject(true);
                item.put("id", id);
                item.put("title", p.getString("name"));
                item.put("money", p.getDoubleValue("price"));
                item.put("score", 0);
                item.put("postage", postage(state, q == null || q < 1 ? 1 : q));
                return item;
            }

            @Override
            JSONObject before(Call call, BackendState.Account buyer, JSONObject item) {
                Integer addressId = call.integer("address_id");
                JSONObject a = addressId == null ? null : state.row("addresses", addressId);
                if (a == null || a.getIntValue("customer_id") != buyer.id()) {
                    return fail(1, "请先确定收货地址");
                }
                return null;
            }
        });

        // SHOP_INDEX: POST JSON {} -> bean/MallIndexM {prods: {data: the products marked is_index}}.
        server.on("POST", "/api/shop/shopIndex", false, call -> {
            JSONArray data = new JSONArray();
            for (JSONObject p : products(state)) {
                if (p.getIntValue("is_index") == 1) {
                    data.add(BackendState.copy(p));
                }
            }
            JSONObject prods = new JSONObject(true);
            prods.put("data", data);
            JSONObject result = new JSONObject(true);
            result.put("prods", prods);
            return ok(result);
        });

        // ALL_SHOP: POST JSON {page} -> {data: [MallListBean.DataBean]}, PER_PAGE a page.
        server.on("POST", "/api/shop/listsV2", false, call -> {
            return ok(BackendState.data(BackendState.copies(BackendState.page(products(state), call.integer("page"), PER_PAGE))));
        });

        // PRODUCT_DETAIL: POST JSON {id} -> bean/ProductDetailResBean.
        server.on("POST", "/api/shop/detailsV2", false, call -> {
            Integer id = call.integer("id");
            JSONObject p = id == null ? null : state.row("products", id);
            return p == null ? fail(1, "商品不存在") : ok(BackendState.copy(p));
        });

        // WEB_MALL_DETAIL: GET /shop/{id} -> the product's web page (shared from MallDetailActivity).
        server.on("GET", "/shop/", false, call -> {
            String tail = call.path.substring("/shop/".length());
            JSONObject p = tail.matches("\\d+") ? state.row("products", Integer.parseInt(tail)) : null;
            if (p == null) {
                return fail(1, "商品不存在");
            }
            return BackendServer.page(p.getString("name"), "<p>¥" + String.format("%.2f", p.getDoubleValue("price")) + "</p>"
                    + p.getString("content"));
        });

        // ADDRESS_LIST: POST JSON {per_page, page} -> {data: [AddListBean.DataBean]}, the default first.
        server.on("POST", "/api/address/list", true, call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : state.table("addresses")) {
                if (((JSONObject) o).getIntValue("customer_id") == call.account.id()) {
                    rows.add((JSONObject) o);
                }
            }
            rows.sort((x, y) -> x.getIntValue("is_default") != y.getIntValue("is_default")
                    ? y.getIntValue("is_default") - x.getIntValue("is_default") : y.getIntValue("id") - x.getIntValue("id"));
            JSONArray data = new JSONArray();
            for (JSONObject a : BackendState.page(rows, call, PER_PAGE)) {
                JSONObject copy = BackendState.copy(a);
                copy.remove("customer_id");
                data.add(copy);
            }
            return ok(BackendState.data(data));
        });

        // ADD_ADDRESS: POST JSON {[id], name, mobile, province, city, district, street,
        // is_default 2|1}: with id changes that address of the user, else adds one.
        server.on("POST", "/api/address/add", true, call -> {
            for (String key : new String[]{"name", "mobile", "province", "city", "street"}) {
                if (call.str(key).trim().isEmpty()) {
                    return fail(1, "请填写完整的收货地址");
                }
            }
            JSONObject a;
            if (call.has("id")) {
                a = ownAddress(state, call);
                if (a == null) {
                    return fail(1, "地址不存在");
                }
            } else {
                a = new JSONObject(true);
                a.put("id", state.newId("addresses"));
                a.put("customer_id", call.account.id());
                state.table("addresses").add(a);
            }
            for (String key : new String[]{"name", "mobile", "province", "city", "district", "street"}) {
                a.put(key, call.str(key));
            }
            boolean isDefault = "2".equals(call.str("is_default"));
            if (isDefault) {
                for (Object o : state.table("addresses")) {
                    if (((JSONObject) o).getIntValue("customer_id") == call.account.id()) {
                        ((JSONObject) o).put("is_default", "1");
                    }
                }
            }
            a.put("is_default", isDefault ? "2" : "1");
            return fail(0, call.has("id") ? "修改成功" : "添加成功");
        });

        // DEL_ADDRESS: POST JSON {id}.
        server.on("POST", "/api/address/del", true, call -> {
            JSONObject a = ownAddress(state, call);
            if (a == null) {
                return fail(1, "地址不存在");
            }
            state.table("addresses").remove(a);
            return fail(0, "删除成功");
        });

        // ORDER_LIST: POST JSON {type: the order_type, page} -> {data: [OrderM.DataBean]}, newest
        // first; type 2 (the courses tab) also lists the courses and videos bought as articles (8).
        server.on("POST", "/api/user/orderList", true, call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : state.table("orders")) {
                JSONObject order = (JSONObject) o;
                String type = order.getIntValue("order_type") == ARTICLE ? "2" : order.getString("order_type");
                if (order.getIntValue("customer_id") == call.account.id() && call.str("type").equals(type)) {
                    rows.add(order);
                }
            }
            rows.sort((x, y) -> y.getIntValue("id") - x.getIntValue("id"));
            Integer page = call.integer("page");
            if (page != null && page < 1) {
                return fail(1, "页码从1开始");
            }
            JSONArray data = new JSONArray();
            for (JSONObject order : BackendState.page(rows, page, PER_PAGE)) {
                data.add(appOrder(state, order));
            }
            return ok(BackendState.data(data));
        });

        // ORDER_DETAIL: POST JSON {order_id} -> bean/OrderDetailM (also read as OrderDetailWenDangM).
        server.on("POST", "/api/user/orderDetail", true, call -> {
            JSONObject order = PayApi.ownOrder(state, call.account, call.str("order_id"));
            if (order == null) {
                return fail(1, "订单不存在");
            }
            JSONObject result = appOrder(state, order);
            result.put("note", order.getString("note"));
            result.put("postal_fee", order.getIntValue("order_type") == PRODUCT ? postage(state, order.getIntValue("quantity")) : 0);
            Integer addressId = order.getInteger("address_id");
            JSONObject a = addressId == null ? null : state.row("addresses", addressId);
            result.put("address", a == null ? new JSONObject() : BackendState.copy(a));
            return ok(result);
        });

        // GET_ORDER_DETAIL: GET V2 /shop/orders/{id or order_no} -> bean/OrderDetailResBean.
        server.on("GET", V2 + "/shop/orders/", true, call -> {
            JSONObject order = PayApi.ownOrder(state, call.account, call.path.substring((V2 + "/shop/orders/").length()));
            if (order == null) {
                return fail(1, "订单不存在");
            }
            JSONObject app = appOrder(state, order);
            JSONObject result = new JSONObject(true);
            result.put("name", order.getString("title"));
            result.put("thumb", app.getJSONObject("attach").getString("target_thumb"));
            result.put("price", app.getJSONObject("attach").getString("price"));
            result.put("totalFee", order.getDoubleValue("money"));
            result.put("contactName", call.account.profile.getString("name"));
            result.put("contactPhone", call.account.phone());
            result.put("createTime", millis(order.getString("create_time")));
            result.put("payTime", millis(order.getString("pay_time")));
            result.put("payMethod", order.getIntValue("pay_type"));
            result.put("status", app.getIntValue("status"));
            return ok(result);
        });

        // GET_DISCOUNT_COUPON_LIST: GET V2 /shop/coupons[?status=&targetType=&targetId=&page=&per_page=]
        // -> {data: [DiscountCouponBean.DataBean]} of the user, all of them when no page is asked; a
        // coupon of targetType/targetId 0 fits every target.
        server.on("GET", V2 + "/shop/coupons", true, call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : state.table("coupons")) {
                JSONObject c = (JSONObject) o;
                if (c.getIntValue("customer_id") == call.account.id()
                        && (!call.has("status") || call.str("status").equals(c.getString("status")))
                        && fits(c, "targetType", call) && fits(c, "targetId", call)) {
                    rows.add(c);
                }
            }
            JSONArray data = new JSONArray();
            for (JSONObject c : call.has("page") ? BackendState.page(rows, call, PER_PAGE) : rows) {
                JSONObject copy = BackendState.copy(c);
                copy.remove("customer_id");
                data.add(copy);
            }
            return ok(BackendState.data(data));
        });
    }

    /** The postage of quantity products: none from system pa_postage_free_num on. */
    static double postage(BackendState state, int quantity) {
        int free = state.system.getJSONArray("pa_postage_free_num").getJSONObject(0).getIntValue("value");
        return quantity >= free ? 0 : state.system.getJSONArray("pa_postage").getJSONObject(0).getDoubleValue("value");
    }

    private static List<JSONObject> products(BackendState state) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : state.table("products")) {
            rows.add((JSONObject) o);
        }
        rows.sort((x, y) -> x.getIntValue("sort") - y.getIntValue("sort"));
        return rows;
    }

    private static JSONObject ownAddress(BackendState state, Call call) {
        Integer id = call.integer("id");
        JSONObject a = id == null ? null : state.row("addresses", id);
        return a == null || a.getIntValue("customer_id") != call.account.id() ? null : a;
    }

    private static boolean fits(JSONObject coupon, String key, Call call) {
        return !call.has(key) || coupon.getIntValue(key) == 0 || call.str(key).equals(coupon.getString(key));
    }

    /** An order row as the app's lists read it (bean/OrderM.DataBean). */
    static JSONObject appOrder(BackendState state, JSONObject order) {
        int type = order.getIntValue("order_type");
        JSONObject item = state.row(type == PRODUCT ? "products" : "articles", order.getIntValue("item_id"));
        double money = order.getDoubleValue("money");
        int score = order.getIntValue("score");
        int quantity = Math.max(1, order.getIntValue("quantity"));
        JSONObject attach = new JSONObject(true);
        attach.put("target_thumb", item != null ? item.getString("thumb") : order.getString("thumb"));
        attach.put("target_unit", item != null && item.containsKey("unit") ? item.getString("unit") : "份");
        attach.put("price", item != null && type == PRODUCT ? String.format("%.2f", item.getDoubleValue("price")) : String.format("%.2f", money / quantity));
        attach.put("purchase_quantity", String.valueOf(quantity));
        JSONObject o = new JSONObject(true);
        o.put("order_id", order.getString("order_no"));
        o.put("subject", order.getString("title"));
        o.put("pay_way", score > 0 ? (money > 0 ? 3 : 1) : 2);
        o.put("score", String.valueOf(score));
        o.put("amount", String.format("%.2f", money));
        o.put("status", order.getIntValue("status") == PayApi.PAID ? 2 : 1);
        o.put("pay_channel_type", order.getIntValue("pay_way") == PayApi.WAY_POINTS ? 0 : order.getIntValue("pay_type"));
        o.put("create_time", order.getString("create_time"));
        o.put("pay_time", order.getString("pay_time"));
        o.put("attach", attach);
        return o;
    }

    private static long millis(String time) {
        try {
            return time == null ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
