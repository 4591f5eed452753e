/*
 * Value holder keyed by a package name: two AppIds are equal exactly when the names are equal or
 * both null, and the hash follows the name's hash.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

/**
 * Identifies an application on the device by its package name.
 */
public final class AppId implements Serializable {

    private String packageName;

    public AppId(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppId that = (AppId) o;

        // String.equals is case-sensitive, so names differing only in case give unequal AppIds.
        return packageName != null ? packageName.equals(that.packageName) : that.packageName == null;
    }

    @Override
    public int hashCode() {
        int result = (packageName != null ? packageName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AppId{" +
                "packageName='" + packageName + '\'' +
                '}';
    }
}
