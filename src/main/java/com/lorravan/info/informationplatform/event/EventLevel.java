/*
 * Carries one integer level value, exposed both as a public field and a getter.
 */
package com.lorravan.info.informationplatform.event;

//登录状态
public class EventLevel {
    public int level_id;

    public EventLevel(int level_id){
        this.level_id = level_id;
    }

    public int getLevel_id(){
        return level_id;
    }
}
