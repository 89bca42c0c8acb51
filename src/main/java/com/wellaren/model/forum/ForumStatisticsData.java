package com.wellaren.model.forum;

/**
 * The forum's figures; null where the forum gives none.
 */
public class ForumStatisticsData {
    public Integer totalThreads;
    public Integer totalPosts;
    public Integer totalMembers;
    public Integer activeMembers;
    public Integer totalOnline;
    public Integer guestOnline;
}
