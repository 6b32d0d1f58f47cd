/*
 * Builds the search requests for the fragment's search segmenter. Each call makes a UsersSearch
 * from the typed text, the fragment's "from_list" argument and the group id, together with the
 * offset and count the segmenter asks for.
 */
package com.dalsaza.lite.fragments.w2;

import com.vk.api.base.ApiRequest;
import com.vk.api.users.UsersSearch;
import com.vk.dto.common.data.PaginatedList;
import com.vk.dto.user.UserProfile;
import com.dalsaza.lite.ui.util.SearchSegmenter;

class GroupMembersSearchSource implements SearchSegmenter.DataProvider<UserProfile> {

    /**
     * Holds the "from_list" argument value, not the typed text.
     */
    final String query;
    final int groupId;

    GroupMembersSearchSource(GroupMembersListFragment fragment, String query, int groupId) {
        this.query = query;
        this.groupId = groupId;
    }

    @Override
    public ApiRequest<? extends PaginatedList<? extends UserProfile>> createRequest(String searchQuery, int offset, int count) {
        return new UsersSearch(searchQuery, query, groupId, offset, count);
    }
}
