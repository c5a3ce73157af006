package com.netease.nim.uikit.business.contact.core.item;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Filters contact rows by account id. With exclude (the default) the rows whose id is in the
 * list are filtered; otherwise every row whose id is not in the list is.
 */
public class ContactIdFilter implements Serializable {

    private final Set<String> ids;

    private final boolean exclude;

    public ContactIdFilter(Collection<String> ids) {
        this(ids, true);
    }

    public ContactIdFilter(Collection<String> ids, boolean exclude) {
        this.ids = ids == null ? new HashSet<String>() : new HashSet<>(ids);
        this.exclude = exclude;
    }

    /** @return true when the row is to be filtered */
    public boolean filter(AbsContactItem item) {
        if (!(item instanceof ContactItem)) {
            return false;
        }
        return filter(((ContactItem) item).getContact().getContactId());
    }

    /** @return true when the account is to be filtered */
    public boolean filter(String account) {
        return exclude == ids.contains(account);
    }
}
