package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * One participant of an event and the form filled in for them (the server sends a list of them);
 * pid 0 means the form is still empty.
 */
public class ParticipantListBean {

    private int id;
    /**
     * An int, so a missing pid also reads as 0 and cannot be told apart from an empty form.
     */
    private int pid;
    /**
     * Null when the key is absent; an empty list and a missing one are separate cases.
     */
    private List<FormsBean> forms;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public List<FormsBean> getForms() {
        return forms;
    }

    public void setForms(List<FormsBean> forms) {
        this.forms = forms;
    }

    /**
     * One form field, given as a name and its value, both as text.
     */
    public static class FormsBean {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
