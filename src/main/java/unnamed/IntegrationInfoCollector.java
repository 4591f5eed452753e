/*
 * Reads eight integration settings (engine, plugin, SDK and game version details, package name and
 * OS) from the private "PluginPrefs" shared preferences, feeds them into an IntegrationInfoBuilder
 * and stores the built IntegrationInfo in the ScrapeResult on every scrape.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormevo.messages.payload.builder.IntegrationInfoBuilder;

/**
 * Scrape plugin info from the shared prefs into the {@link ScrapeResult}.
 * 
 */
public final class IntegrationInfoCollector implements Scraper {

    private ScraperFieldStore sink;
    private boolean changed;
    private Context context;

    /**
     * Creates a new IntegrationInfoCollector.
     * 
     * @param sink
     *            - the field store
     * @param context
     *            - the context whose shared preferences hold the integration info
     */
    public IntegrationInfoCollector(ScraperFieldStore sink, Context context) {
        this.sink = sink;
        this.context = context;
    }

    @Override
    public void scrape(ScrapeResult result) {
        // Set to true and never cleared, so the check below always passes and integrationInfo is
        // rebuilt on each scrape.
        changed = true;
        IntegrationInfoBuilder builder = new IntegrationInfoBuilder();
        String gameEngineName = readPluginPref("gameEngineName");
        builder.setGameEngineName(gameEngineName);
        String gameEngineVersion = readPluginPref("gameEngineVersion");
        builder.setGameEngineVersion(gameEngineVersion);
        String pluginVersion = readPluginPref("pluginVersion");
        builder.setPluginVersion(pluginVersion);
        String sdkVersion = readPluginPref("sdkVersion");
        builder.setSdkVersion(sdkVersion);
        String gameVersionName = readPluginPref("gameVersionName");
        builder.setGameVersionName(gameVersionName);
        String gameVersionCode = readPluginPref("gameVersionCode");
        builder.setGameVersionCode(gameVersionCode);
        String gamePackageName = readPluginPref("gamePackageName");
        builder.setGamePackageName(gamePackageName);
        String gameOS = readPluginPref("gameOS");
        builder.setGameOS(gameOS);

        if (changed) {
            result.integrationInfo = builder.build();
        }
    }

    /**
     * Opens the preferences file on each call; a null preferences object and a missing key both
     * yield "UNKNOWN".
     */
    private String readPluginPref(String prefName) {
        String result = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences("PluginPrefs", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            result = "UNKNOWN";
        } else {
            result = sharedPreferences.getString(prefName, "UNKNOWN");
        }
        return result;
    }

}
