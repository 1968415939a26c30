/*
 * Stand-in for the Alibaba Cloud NUI speech SDK (com.alibaba.idst.nui; not served, native code): SDK constants.
 */
package com.alibaba.idst.nui;

public class Constants {
    public enum LogLevel {
        LOG_LEVEL_NONE
    }
}
