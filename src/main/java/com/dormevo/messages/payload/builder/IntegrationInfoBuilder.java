/*
 * Collects game and engine integration details as strings through chained setters and passes them
 * to IntegrationInfo in build. Values are stored exactly as given, with no parsing or checks. The
 * builder is not reset after build, so later builds reuse earlier values.
 */
package com.dormevo.messages.payload.builder;

import com.dormevo.messages.payload.IntegrationInfo;

/**
 * Collects the values of an IntegrationInfo one setter at a time; unset values stay null.
 */
public final class IntegrationInfoBuilder {

    private String gameEngineName;
    private String gameEngineVersion;
    private String pluginVersion;
    private String sdkVersion;
    private String gameVersionName;
    private String gameVersionCode;
    private String gamePackageName;
    private String gameOS;

    /**
     * Every setter stores its value and returns this for chaining. A repeated call overwrites the
     * earlier value.
     */
    public IntegrationInfoBuilder setGameEngineName(String gameEngineName) {
        this.gameEngineName = gameEngineName;
        return this;
    }

    public IntegrationInfoBuilder setGameEngineVersion(String gameEngineVersion) {
        this.gameEngineVersion = gameEngineVersion;
        return this;
    }

    public IntegrationInfoBuilder setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
        return this;
    }

    public IntegrationInfoBuilder setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public IntegrationInfoBuilder setGameVersionName(String gameVersionName) {
        this.gameVersionName = gameVersionName;
        return this;
    }

    public IntegrationInfoBuilder setGameVersionCode(String gameVersionCode) {
        this.gameVersionCode = gameVersionCode;
        return this;
    }

    public IntegrationInfoBuilder setGamePackageName(String gamePackageName) {
        this.gamePackageName = gamePackageName;
        return this;
    }

    public IntegrationInfoBuilder setGameOS(String gameOS) {
        this.gameOS = gameOS;
        return this;
    }

    public IntegrationInfo build() {
        // All eight arguments are Strings passed by position, so a reordering here would compile
        // and silently swap values. The order must match the IntegrationInfo constructor.
        return new IntegrationInfo(gameEngineName, gameEngineVersion, pluginVersion, sdkVersion,
                gameVersionName, gameVersionCode, gamePackageName, gameOS);
    }
}
