// Stand-in for the Baidu Navi SDK's highway exit info struct.
package com.baidu.navisdk.adapter.struct;

public class BNHighwayInfo {
    public String exitCode;
    public String directionText;
    /** Metres to the exit. */
    public int exitRemainDist;
}
