/*
 * Carries one detail record of counts, text fields, ids, a collect flag and score and permission
 * values, and implements Parcelable so it can be flattened into a Parcel and rebuilt.
 * writeToParcel writes eighteen fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. The remaining fields, tag, current_score,
 * user_permission, permission and score_need, are only set and read through accessors.
 */
package com.lorravan.info.informationplatform.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RadioDetailM implements Parcelable{

    private int view_num;
    private String updated_at;
    private String undergo;
    private int share_num;
    private int expert_id;
    private String url;
    private String domain;
    private int time_length;
    private String title;
    private int id;
    private String teaching_idea;
    private String expert_title;
    private String portrait;
    private int collect_num;
    private String name;
    private boolean is_collect;
    private String created_at;
    private String share_url;

    /**
     * Not written by writeToParcel, so a copy rebuilt from a parcel has tag 0.
     */
    private int tag;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * No-argument constructor for building an instance field by field through the setters.
     */
    public RadioDetailM() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel holds no field names,
     * so inserting, removing or reordering a line here without the matching change there shifts
     * every later value into the wrong field.
     */
    protected RadioDetailM(Parcel in) {
        view_num = in.readInt();
        updated_at = in.readString();
        undergo = in.readString();
        share_num = in.readInt();
        expert_id = in.readInt();
        url = in.readString();
        domain = in.readString();
        time_length = in.readInt();
        title = in.readString();
        id = in.readInt();
        teaching_idea = in.readString();
        expert_title = in.readString();
        portrait = in.readString();
        collect_num = in.readInt();
        name = in.readString();
        is_collect = in.readByte() != 0;
        created_at = in.readString();
        share_url = in.readString();
    }

    public boolean isIs_collect() {
        return is_collect;
    }

    public void setIs_collect(boolean is_collect) {
        this.is_collect = is_collect;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getUndergo() {
        return undergo;
    }

    public void setUndergo(String undergo) {
        this.undergo = undergo;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public int getExpert_id() {
        return expert_id;
    }

    public void setExpert_id(int expert_id) {
        this.expert_id = expert_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getTime_length() {
        return time_length;
    }

    public void setTime_length(int time_length) {
        this.time_length = time_length;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTeaching_idea() {
        return teaching_idea;
    }

    public void setTeaching_idea(String teaching_idea) {
        this.teaching_idea = teaching_idea;
    }

    public String getExpert_title() {
        return expert_title;
    }

    public void setExpert_title(String expert_title) {
        this.expert_title = expert_title;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }


    public int getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(view_num);
        parcel.writeString(updated_at);
        parcel.writeString(undergo);
        parcel.writeInt(share_num);
        parcel.writeInt(expert_id);
        parcel.writeString(url);
        parcel.writeString(domain);
        parcel.writeInt(time_length);
        parcel.writeString(title);
        parcel.writeInt(id);
        parcel.writeString(teaching_idea);
        parcel.writeString(expert_title);
        parcel.writeString(portrait);
        parcel.writeInt(collect_num);
        parcel.writeString(name);
        parcel.writeInt(is_collect?1:0);
        parcel.writeString(created_at);
        parcel.writeString(share_url);
    }

    /**
     * Android looks up this public static final field by name to rebuild instances.
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<RadioDetailM> CREATOR = new Creator<RadioDetailM>() {
        @Override
        public RadioDetailM createFromParcel(Parcel in) {
            return new RadioDetailM(in);
        }

        @Override
        public RadioDetailM[] newArray(int size) {
            return new RadioDetailM[size];
        }
    };

    /**
     * Like tag, current_score and the three fields declared below it are left out of
     * writeToParcel, so they read back as 0 after a round trip through a parcel.
     */
    private int current_score;

    public int getCurrent_score() {
        return current_score;
    }

    public void setCurrent_score(int current_score) {
        this.current_score = current_score;
    }

    public int getUser_permission() {
        return user_permission;
    }

    public void setUser_permission(int user_permission) {
        this.user_permission = user_permission;
    }

    private int user_permission;

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    private int permission;

    public int getScore_need() {
        return score_need;
    }

    public void setScore_need(int score_need) {
        this.score_need = score_need;
    }

    private int score_need;
}
