/*
 * Callback contract for a search: start, batches of results, end.
 */
package com.zalderix.common.search;

import java.util.List;

public interface SearchCallback {
    void addSearchResult(List<?> list);

    void onSearchEnd();

    void onSearchStart();
}
