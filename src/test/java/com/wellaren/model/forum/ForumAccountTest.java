/*
 * Checks ForumAccount's flags: all read false while config is null, and once config is set a flag
 * reads true for "1" but not for "true", while an unset flag stays false; isSignedIn goes from
 * false to true once a user is set.
 */
package com.wellaren.model.forum;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ForumAccountTest {

    @Test
    public void flagsAreOnOnlyForOneAndOffWhileTheConfigIsMissing() {
        ForumAccount account = new ForumAccount(1);
        assertFalse(account.isGuestSearchEnabled() || account.isPeopleDisabled() || account.isMessageEnabled() || account.isConversationEnabled());
        account.config = new ForumAccount.Config();
        account.config.guestSearchEnabled = "1";
        account.config.peopleDisabled = "1";
        account.config.messageEnabled = "true";
        assertTrue(account.isGuestSearchEnabled() && account.isPeopleDisabled());
        assertFalse(account.isMessageEnabled() || account.isConversationEnabled());
        assertFalse(account.isSignedIn());
        account.user = new ForumAccount.User();
        assertTrue(account.isSignedIn());
    }
}
