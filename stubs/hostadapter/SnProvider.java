// Stand-in for the host adapter that supplies the Baidu navigation licence serial number: none can be had, so it has none.
package hostadapter;

public class SnProvider {
    public String getSn() {
        return null;
    }
}
