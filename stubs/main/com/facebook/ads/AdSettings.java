// Stand-in for Meta Audience Network's SDK, an ad network that is not rebuilt here: it keeps the
// data processing options it is told in static fields.
package com.facebook.ads;

public class AdSettings {
    public static String[] dataProcessingOptions;
    public static int dataProcessingCountry;
    public static int dataProcessingState;

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options;
        dataProcessingCountry = country;
        dataProcessingState = state;
    }
}
