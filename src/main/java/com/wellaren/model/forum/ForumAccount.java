package com.wellaren.model.forum;

/**
 * One forum module as the app knows it: the forum's settings, the signed-in user and the session.
 */
public class ForumAccount {
    public final long id;
    public Config config;
    public User user;
    /** The cookie of the forum session this module opened, null while none is open. */
    public String session;

    public ForumAccount(long id) {
        this.id = id;
    }

    public boolean isSignedIn() {
        return user != null;
    }

    public boolean isGuestSearchEnabled() {
        return config != null && "1".equals(config.guestSearchEnabled);
    }

    public boolean isPeopleDisabled() {
        return config != null && "1".equals(config.peopleDisabled);
    }

    public boolean isMessageEnabled() {
        return config != null && "1".equals(config.messageEnabled);
    }

    public boolean isConversationEnabled() {
        return config != null && "1".equals(config.conversationEnabled);
    }

    /** The forum's settings flags, "1" for on. */
    public static class Config {
        public String guestSearchEnabled;
        public String guestPeopleEnabled;
        public String peopleDisabled;
        public String messageEnabled;
        public String conversationEnabled;
        public String signUpEnabled;
    }

    public static class User {
        public long userId;
        public String userName;
        public String avatarUrl;
    }
}
