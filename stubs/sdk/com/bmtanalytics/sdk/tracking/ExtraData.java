// Stand-in for the BMT analytics SDK's ExtraData.
package com.bmtanalytics.sdk.tracking;

public class ExtraData {
    public ExtraData(String key, String value) {
    }
}
