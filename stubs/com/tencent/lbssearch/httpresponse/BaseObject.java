// Stand-in for the Tencent LBS search SDK: every answer: status (0 = fine) and message.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
    public String message;

    public boolean isStatusOk() {
        return status == 0;
    }
}
