// Stand-in for an obfuscated view-model store that the first-commit Baidu Navi SDK file Func imports: keeps objects by key, a() clears it.
package v1;

import java.util.HashMap;

public class f0_2 {
    private final HashMap<String, Object> map = new HashMap<>();

    public final void a() {
        map.clear();
    }
}
