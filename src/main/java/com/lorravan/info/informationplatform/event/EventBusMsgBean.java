/*
 * Mutable event payload pairing a message code with either an arbitrary body object or a comment
 * id; fields a constructor doesn't set stay null or 0.
 */
package com.lorravan.info.informationplatform.event;

public class EventBusMsgBean {
    public int id;
    public Object body;
    public int comment_id;

    public EventBusMsgBean(int id) {
        this.id = id;
    }

    public EventBusMsgBean(int id, Object body) {
        this.id = id;
        this.body = body;
    }

    public EventBusMsgBean(int id, int comment_id) {
        this.id = id;
        this.comment_id = comment_id;
    }
}
