package com.vk.dto.common.data;

import java.util.List;

/**
 * One page of a longer list: the page's items and the length of the whole list.
 */
public interface PaginatedList<T> extends List<T> {

    int getTotal();
}
