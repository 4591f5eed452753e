/*
 * Treats a missing member, which Gson's JsonObject.get returns as Java null, the same as an
 * explicit JSON null.
 */
package com.dormevo.messages.helpers;

import com.google.gson.JsonElement;

/**
 * Small checks on Gson trees.
 */
public final class GsonUtil {

    private GsonUtil() {
    }

    /**
     * True when the element is present and not JSON null.
     */
    public static boolean isNotNull(JsonElement element) {
        return element != null && !element.isJsonNull();
    }
}
