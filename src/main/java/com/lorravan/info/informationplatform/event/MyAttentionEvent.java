/*
 * Event holding an id, list position and status; the one-argument constructor leaves position and
 * status at 0.
 */
package com.lorravan.info.informationplatform.event;

public class MyAttentionEvent {

    public int id;
    public int position;
    public int status;

    public MyAttentionEvent(int id, int position, int status) {
        this.id = id;
        this.position = position;
        this.status = status;
    }

    public MyAttentionEvent(int id) {
        this.id = id;


    }
}
