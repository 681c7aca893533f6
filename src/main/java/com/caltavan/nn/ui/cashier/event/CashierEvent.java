package com.caltavan.nn.ui.cashier.event;

/**
 * What changed on the cashier screen. Types: 1 own gold collected (text: amount), 2 own list has
 * gold, 3 own list empty, 4 a friend's gold collected (id: friend, text: amount), 6 a friend has
 * no gold left (id: friend).
 */
public class CashierEvent {
    private final int type;
    private final int id;
    private final String text;

    private CashierEvent(int type, int id, String text) {
        this.type = type;
        this.id = id;
        this.text = text;
    }

    public static CashierEvent of(int type, int id) {
        return new CashierEvent(type, id, null);
    }

    public static CashierEvent ofWithText(int type, int id, String text) {
        return new CashierEvent(type, id, text);
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
