package com.netease.nim.uikit.business.contact.core.query;

/**
 * A search text; t9 tells whether it is typed as digits only (a dial-pad query).
 */
public class TextQuery {

    public final String text;

    public final boolean t9;

    public TextQuery(String text) {
        this.text = text;
        this.t9 = text != null && !text.isEmpty() && text.matches("[0-9]+");
    }
}
