// Stand-in for Unity Ads' SDK, an ad network that is not rebuilt here: set() gathers values and
// commit() stores them, as strings, in the app's SharedPreferences "unityads_metadata".
package com.unity3d.ads.metadata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private final Context mContext;
    private final Map<String, Object> mValues = new HashMap<>();

    public MetaData(Context context) {
        mContext = context;
    }

    public boolean set(String key, Object value) {
        mValues.put(key, value);
        return true;
    }

    public void commit() {
        SharedPreferences.Editor editor =
                mContext.getSharedPreferences("unityads_metadata", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.apply();
    }
}
