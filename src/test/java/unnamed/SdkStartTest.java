package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dormevo.api.Pricing;
import com.dormevo.messages.command.SessionStartCommand;
import com.dormevo.service.PricingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void initReadsDefaultJsonAndStartsTheService() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            assertEquals("classic-deluxe", PricingSdk.getInstance().getConfig().getProgramId());
            assertNotNull(sdk.host.service());
            Pricing.getSession().startSession(true, Locale.US);
            sdk.until("session start", () -> !sdk.serverGot(SessionStartCommand.class).isEmpty());
            SessionStartCommand start = sdk.serverGot(SessionStartCommand.class).get(0);
            assertTrue(start.getPayload().isNewUser());
        }
    }
}
