/*
 * Holds one profile as six independent Strings with plain getters and setters; none is required,
 * so any getter can return null.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * An expert's profile.
 */
public class ExpertDetailsResBean {

    private String name;
    private String portrait;
    private String title;
    private String domain;
    /**
     * undergo and teaching_idea are free text; LiveDetailWebM.ExpertInfoBean also has undergo but
     * lacks domain and teaching_idea, so only part of this profile can be filled from it.
     */
    private String undergo;
    private String teaching_idea;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUndergo() {
        return undergo;
    }

    public void setUndergo(String undergo) {
        this.undergo = undergo;
    }

    public String getTeaching_idea() {
        return teaching_idea;
    }

    public void setTeaching_idea(String teaching_idea) {
        this.teaching_idea = teaching_idea;
    }
}
