/*
 * Holds a list of RadioDetailM items, which is null until setData is called and is kept by
 * reference rather than copied.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * One page of radio items.
 */
public class MasterRadioBean {

    private List<RadioDetailM> data;

    public List<RadioDetailM> getData() {
        return data;
    }

    public void setData(List<RadioDetailM> data) {
        this.data = data;
    }
}
