/*
 * Stamps each message builder's header with a persistent installation id. The id is read from the
 * installation table through InstallationIdStore. On first use a random UUID is generated, stored
 * as row pk 0 and used, so later calls read the same value back. Any existing header is copied
 * before the id is set, which keeps the fields that other interceptors wrote.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dormevo.messages.InstallationId;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeaderBuilder;

import java.util.UUID;

public final class InstallationIdInterceptor implements BuilderInterceptor {
    private final InstallationIdStore installationStore;

    public InstallationIdInterceptor(InstallationIdStore installationStore) {
        this.installationStore = installationStore;
    }

    @Override
    public void intercept(SRMessageBuilder<?, ?> srMessageBuilder) {
        String existingInstallationId = installationStore.readInstallationId();
        String installationId;
        if (existingInstallationId == null) {
            installationId = UUID.randomUUID().toString();
            // Writes through the store's openHelper field directly, and the row key 0 matches the
            // pk=0 filter that readInstallationId queries.
            SQLiteDatabase database = this.installationStore.openHelper
                    .getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("pk", 0);
            values.put("identity", installationId);
            long insert = database.insert("installation", null, values);
            // A failed insert only logs, and the generated id is still attached to this message;
            // if no row was stored, a later call generates a new id.
            if (insert == -1) {
                Log.w(PricingSdk.LOG_TAG, "Error inserting installationId");
            }
            Log.i(PricingSdk.LOG_TAG, "New Installation Identity: " + installationId);
        } else {
            installationId = existingInstallationId;
        }

        SRMessageHeaderBuilder headerBuilder = new SRMessageHeaderBuilder();
        if (srMessageBuilder.getHeader() != null) {
            headerBuilder.withCopy(srMessageBuilder.getHeader());
        }
        headerBuilder.withInstallationId(new InstallationId(installationId));
        //noinspection unchecked
        srMessageBuilder.withHeader(headerBuilder.build());
    }
}
