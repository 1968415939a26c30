// Stand-in for the Baidu Navi SDK's internal string decoder (also the answer type of its API centre): decodes nothing,
// every string comes back as it was given.
package com.baidu.navisdk.apicenter;

public class StringDecoder {

    public static String decode(String s) {
        return s;
    }
}
