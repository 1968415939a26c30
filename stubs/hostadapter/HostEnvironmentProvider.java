// Stand-in for the host adapter that describes the host app's environment to the Baidu Navi engine (nothing here).
package hostadapter;

public class HostEnvironmentProvider {
}
