/*
 * Sends the advertising ID as a message. Unlike the profile tasks, it writes nothing to the
 * database or the in-memory state and does not call addHeader.
 */
package unnamed;

import com.dormevo.messages.event.builder.AdvertisingInfoEventBuilder;
import com.dormevo.messages.payload.AdvertisingInfo;

final class SetAdvertisingIdTask implements Runnable
{
    final SrUserProfile owner;
    final String advertisingId;
    
    SetAdvertisingIdTask(SrUserProfile owner, String advertisingId)
    {
        this.owner = owner;
        this.advertisingId = advertisingId;
    }

    public final void run()
    {
        AdvertisingInfoEventBuilder builder = new AdvertisingInfoEventBuilder();
        builder.withPayload(new AdvertisingInfo(advertisingId));
        owner.dispatcher.send(builder);
    }
}
