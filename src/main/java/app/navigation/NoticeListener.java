package app.navigation;

import app.model.Notice;

/** Receives the notice the server publishes. */
public interface NoticeListener
{
    void onNoticeReceived(Notice notice);
}
