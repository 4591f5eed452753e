/*
 * Drives the profile API against TestSdk: each test starts an SDK in try-with-resources, changes
 * the profile, waits with sdk.until for the asynchronous effect, then checks the getters and the
 * events sdk.serverGot recorded. Two tests close that SDK and start another to check what was
 * persisted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dormevo.api.Gender;
import com.dormevo.api.Pricing;
import com.dormevo.api.UserProfile;
import com.dormevo.messages.event.TagAdded;
import com.dormevo.messages.event.TagRemoved;
import com.dormevo.messages.event.UserProfileUpdated;
import com.dormevo.messages.payload.UserProfileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    /**
     * A fixed instant, so the sent payload and the reloaded birthday compare equal.
     */
    private static final Date BIRTHDAY = new Date(946684800000L);

    /**
     * Collects each recorded event's tag in serverGot order; any event that is not a TagAdded is
     * cast to TagRemoved, so type must be one of the two.
     */
    private static List<String> tagsSent(TestSdk sdk, Class<?> type) {
        List<String> tags = new ArrayList<String>();
        for (Object event : sdk.serverGot(type)) {
            tags.add(event instanceof TagAdded ? ((TagAdded) event).getPayload().getTag()
                    : ((TagRemoved) event).getPayload().getTag());
        }
        return tags;
    }

    @Test
    public void changesAreStoredReloadedAndSent() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            UserProfile profile = Pricing.getSession().getUserProfile();
            profile.addTag("vip");
            profile.addTag("beta");
            // Both tags must be held before the removal, since removing a tag that is not held
            // sends no TagRemoved, as the second test shows.
            sdk.until("tags", () -> profile.getTags().size() == 2);
            profile.removeTag("beta");
            profile.setBirthday(BIRTHDAY);
            profile.setGender(Gender.FEMALE);
            profile.setRegistered(true);
            profile.setDisabled(true);
            // One update per setter, four in all; the fourth carries every field set so far, so
            // each update sends the whole profile.
            sdk.until("profile events", () -> sdk.serverGot(UserProfileUpdated.class).size() == 4);
            assertEquals("[vip, beta]", tagsSent(sdk, TagAdded.class).toString());
            assertEquals("[beta]", tagsSent(sdk, TagRemoved.class).toString());
            assertEquals(new UserProfileInfo(Gender.FEMALE, BIRTHDAY, true, true),
                    sdk.serverGot(UserProfileUpdated.class).get(3).getPayload());
            // The session with no user name sends as DEVICE.
            assertEquals("DEVICE", sdk.serverGot(UserProfileUpdated.class).get(3).getHeader().getUserId().getValue());
        }
        // A new SDK instance on the same app data loads the profile back (tags load last).
        try (TestSdk sdk = TestSdk.start()) {
            UserProfile profile = Pricing.getSession().getUserProfile();
            sdk.until("reload", () -> !profile.getTags().isEmpty());
            // Only vip: beta was removed before the first SDK closed.
            assertEquals("[vip]", profile.getTags().toString());
            assertEquals(BIRTHDAY, profile.getBirthday());
            assertEquals(Gender.FEMALE, profile.getGender());
            assertTrue(profile.isRegistered());
            assertTrue(profile.isDisabled());
        }
    }

    /** SrUserProfile: attribution fields map to tag prefixes; null fields, held tags and bad JSON add none. */
    @Test
    public void attributionAddsTheMappedTagsOnce() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            UserProfile profile = Pricing.getSession().getUserProfile();
            profile.addTag("campaign:spring");
            // The first add must be held so that the repeat below is a duplicate and sends
            // nothing.
            sdk.until("held tag", () -> profile.getTags().size() == 1);
            profile.addTag("campaign:spring");
            profile.removeTag("never-held");
            profile.addAppsflyerAttribution("{\"agency\":");
            // network gives media_source:fb; the truncated JSON above adds nothing, and no other
            // tag here is new, as the expected list shows.
            profile.addKochavaAttribution("{\"network\":\"fb\",\"campaign\":\"spring\",\"tracker\":null}");
            // site maps to no tag, and media_source:ads sits beside media_source:fb instead of
            // replacing it.
            profile.addAppsflyerAttribution("{\"af_status\":\"Organic\",\"media_source\":\"ads\",\"site\":\"x\"}");
            profile.addTag("zz-last");
            sdk.until("last tag event", () -> tagsSent(sdk, TagAdded.class).contains("zz-last"));
            String expected = "[af_status:Organic, campaign:spring, media_source:ads, media_source:fb, zz-last]";
            assertEquals(expected, profile.getTags().toString());
            List<String> sent = tagsSent(sdk, TagAdded.class);
            // getTags comes back sorted while send order is not relied on; campaign:spring
            // appearing once shows the repeated add sent nothing.
            Collections.sort(sent);
            assertEquals(expected, sent.toString());
            assertTrue(sdk.serverGot(TagRemoved.class).isEmpty());
        }
    }

    /** Profiles are kept per user, and a cleared birthday is stored and reloaded as none. */
    @Test
    public void profilesArePerUserAndAClearedBirthdayReloadsAsNone() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            UserProfile profile = Pricing.getSession("ann").getUserProfile();
            profile.setBirthday(BIRTHDAY);
            // The clear after the set is what gets stored, so it reloads as null below.
            profile.setBirthday(null);
            profile.setGender(Gender.MALE);
            profile.addTag("ann-tag");
            sdk.until("tag event", () -> !sdk.serverGot(TagAdded.class).isEmpty());
        }
        try (TestSdk sdk = TestSdk.start()) {
            UserProfile profile = Pricing.getSession("ann").getUserProfile();
            // bob was never changed, so he shows the defaults, gender UNKNOWN and no tags.
            UserProfile other = Pricing.getSession("bob").getUserProfile();
            sdk.until("reload", () -> !profile.getTags().isEmpty());
            assertNull(profile.getBirthday());
            assertEquals(Gender.MALE, profile.getGender());
            other.setRegistered(true);
            sdk.until("bob registered", other::isRegistered);
            assertEquals(Gender.UNKNOWN, other.getGender());
            assertTrue(other.getTags().isEmpty());
            // ann stays unregistered: bob's setRegistered touched only his profile.
            assertFalse(profile.isRegistered());
        }
    }
}
