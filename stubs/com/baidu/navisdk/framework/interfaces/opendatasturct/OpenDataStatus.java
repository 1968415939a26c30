// Stand-in for the Baidu Navi SDK's open-data OpenDataStatus struct (the navigator's outgoing data; nothing fills it here).
package com.baidu.navisdk.framework.interfaces.opendatasturct;

public class OpenDataStatus {
}
