/*
 * Holds eight text facts about how the game is built and packaged, all fixed at construction. Only
 * sdkVersion has a getter; in this class the other seven are read only by equals, hashCode and
 * toString. Two instances are equal only when all eight strings match, with nulls matched as
 * equal.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

/**
 * How the game integrates the SDK: engine, plugin and game versions. Built by IntegrationInfoBuilder.
 */
public final class IntegrationInfo implements Serializable {

    private String gameEngineName;
    private String gameEngineVersion;
    private String pluginVersion;
    /**
     * This sdkVersion is separate from DeviceInfo's sdkVersion; each class stores its own value,
     * and nothing here links them.
     */
    private String sdkVersion;
    private String gameVersionName;
    /**
     * gameVersionCode is held as a String, so comparisons are textual: "10" and "010" are
     * different values under equals.
     */
    private String gameVersionCode;
    private String gamePackageName;
    private String gameOS;

    /**
     * Eight String parameters in a row mean that two swapped arguments compile without complaint;
     * the values are stored as given, nulls included.
     */
    public IntegrationInfo(String gameEngineName, String gameEngineVersion, String pluginVersion, String sdkVersion, String gameVersionName, String gameVersionCode, String gamePackageName, String gameOS) {
        this.gameEngineName = gameEngineName;
        this.gameEngineVersion = gameEngineVersion;
        this.pluginVersion = pluginVersion;
        this.sdkVersion = sdkVersion;
        this.gameVersionName = gameVersionName;
        this.gameVersionCode = gameVersionCode;
        this.gamePackageName = gamePackageName;
        this.gameOS = gameOS;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IntegrationInfo that = (IntegrationInfo) o;

        if (gameEngineName != null ? !gameEngineName.equals(that.gameEngineName) : that.gameEngineName != null) return false;
        if (gameEngineVersion != null ? !gameEngineVersion.equals(that.gameEngineVersion) : that.gameEngineVersion != null) return false;
        if (pluginVersion != null ? !pluginVersion.equals(that.pluginVersion) : that.pluginVersion != null) return false;
        if (sdkVersion != null ? !sdkVersion.equals(that.sdkVersion) : that.sdkVersion != null) return false;
        if (gameVersionName != null ? !gameVersionName.equals(that.gameVersionName) : that.gameVersionName != null) return false;
        if (gameVersionCode != null ? !gameVersionCode.equals(that.gameVersionCode) : that.gameVersionCode != null) return false;
        if (gamePackageName != null ? !gamePackageName.equals(that.gamePackageName) : that.gamePackageName != null) return false;
        // The last field's comparison is returned directly; a new field needs its own check before
        // it and matching terms in hashCode and toString.
        return gameOS != null ? gameOS.equals(that.gameOS) : that.gameOS == null;
    }

    @Override
    public int hashCode() {
        // Folds the eight strings in equals order with result = 31 * result + hash, a null
        // counting as 0; all-null input hashes to 0, and overflow wraps silently.
        int result = (gameEngineName != null ? gameEngineName.hashCode() : 0);
        result = 31 * result + (gameEngineVersion != null ? gameEngineVersion.hashCode() : 0);
        result = 31 * result + (pluginVersion != null ? pluginVersion.hashCode() : 0);
        result = 31 * result + (sdkVersion != null ? sdkVersion.hashCode() : 0);
        result = 31 * result + (gameVersionName != null ? gameVersionName.hashCode() : 0);
        result = 31 * result + (gameVersionCode != null ? gameVersionCode.hashCode() : 0);
        result = 31 * result + (gamePackageName != null ? gamePackageName.hashCode() : 0);
        result = 31 * result + (gameOS != null ? gameOS.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Every field is quoted, so a null field prints as 'null' and cannot be told apart from
        // the text null.
        return "IntegrationInfo{" +
                "gameEngineName='" + gameEngineName + '\'' +
                ", gameEngineVersion='" + gameEngineVersion + '\'' +
                ", pluginVersion='" + pluginVersion + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", gameVersionName='" + gameVersionName + '\'' +
                ", gameVersionCode='" + gameVersionCode + '\'' +
                ", gamePackageName='" + gamePackageName + '\'' +
                ", gameOS='" + gameOS + '\'' +
                '}';
    }
}
