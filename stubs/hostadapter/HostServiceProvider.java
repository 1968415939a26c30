// Stand-in for the host adapter through which the Baidu Navi engine reaches the host app's services (none here).
package hostadapter;

public class HostServiceProvider {
}
