package com.lorravan.info.informationplatform.bean;

/**
 * One of the user's bank cards (the server sends a list of them).
 */
public class BankListM {

    private int id;
    private String bank_name;
    /**
     * Kept as a String, since a card number held as a number would lose leading zeros and overflow
     * long digit runs.
     */
    private String bank_card;
    private String bank_icon;
    private String real_name;
    /**
     * Not sent by the server: 1 marks the card picked in the list, 0 the others.
     */
    private int tag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_card() {
        return bank_card;
    }

    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }

    public String getBank_icon() {
        return bank_icon;
    }

    public void setBank_icon(String bank_icon) {
        this.bank_icon = bank_icon;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public int getTag() {
        return tag;
    }

    /**
     * This sets the mark on this card only. Picking another card does not clear it, so callers
     * reset the others themselves.
     */
    public void setTag(int tag) {
        this.tag = tag;
    }
}
