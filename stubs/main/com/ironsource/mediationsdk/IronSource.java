// Stand-in for ironSource's SDK, an ad network that is not rebuilt here: it keeps the metadata it
// is told in a static map.
package com.ironsource.mediationsdk;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    public static final Map<String, String> metaData = new HashMap<>();

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }
}
