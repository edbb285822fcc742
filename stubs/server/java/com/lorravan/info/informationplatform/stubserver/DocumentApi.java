// Backend stand-in: the endpoints of documents, courses, VIP videos and the member zone.
// Documents (article_type 2), courses and VIP videos (article_type 3; is_member 1 and class_id for
// the member zone's videos) are rows of ArticleApi's table "articles". The member zone's video
// categories are the table "zhuanqu_classes" {id, class_name}. A document is had by e-mail through
// DOWN_ORDER with order_type 1 (free and points ones with pay_way 1, money ones by pay_type): once
// paid, and again for free whenever a user who has it asks, it is "sent": a row of the table
// "mails" {id, customer_id, article_id, email, doc_name, doc_url, create_time}.
package com.lorravan.info.informationplatform.stubserver;

import static com.lorravan.info.informationplatform.stubserver.BackendServer.fail;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class DocumentApi {

    static final int ORDER_DOCUMENT = 1;
    static final int DOCUMENT = 2;

    private DocumentApi() {
    }

    static void install(BackendServer server, BackendState state) {

        // ZHUANQU_CLASS: POST {} -> the member zone's video categories, a bare array.
        server.on("POST", "/api/info/zhuanquClass", false, call -> {
            JSONArray result = new JSONArray();
            for (Object o : state.table("zhuanqu_classes")) {
                result.add(BackendState.copy((JSONObject) o));
            }
            return ok(result);
        });

        // DOWN_ORDER of a document {id, email, pay_way, pay_type, ...}: the price is the row's
        // money_need / score_need; a document the user has is sent again without an order.
        state.goods.put(ORDER_DOCUMENT, new PayApi.Goods() {
            @Override
            JSONObject find(Call call, BackendState.Account buyer) {
                Integer id = call.integer("id");
                JSONObject row = id == null ? null : state.row("articles", id);
                return row == null || row.getIntValue("article_type") != DOCUMENT ? null : ArticleApi.item(row);
            }

            @Override
            JSONObject before(Call call, BackendState.Account buyer, JSONObject item) {
                if (!call.str("email").matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}")) {
                    return fail(1, "邮箱格式错误");
                }
                if (PayApi.bought(state, buyer, ORDER_DOCUMENT, item.getIntValue("id"))) {
                    send(state, buyer, item.getIntValue("id"), call.str("email"));
                    return ok();
                }
                return null;
            }

            @Override
            void paid(BackendState state, BackendState.Account buyer, JSONObject order) {
                send(state, buyer, order.getIntValue("item_id"), order.getString("email"));
            }
        });
    }

    /** Sends the document's first file to the address: a row of "mails". */
    static void send(BackendState state, BackendState.Account a, int articleId, String email) {
        JSONObject row = state.row("articles", articleId);
        JSONArray docs = row.getJSONArray("doc_list");
        JSONObject doc = docs == null || docs.isEmpty() ? new JSONObject() : docs.getJSONObject(0);
        JSONObject mail = new JSONObject(true);
        mail.put("id", state.newId("mails"));
        mail.put("customer_id", a.id());
        mail.put("article_id", articleId);
        mail.put("email", email);
        mail.put("doc_name", doc.getString("name"));
        mail.put("doc_url", doc.getString("url"));
        mail.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        state.table("mails").add(mail);
    }
}
