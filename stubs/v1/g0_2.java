// Stand-in for an obfuscated view-model store owner interface that the first-commit Baidu Navi SDK file Func implements.
package v1;

public interface g0_2 {
    f0_2 getViewModelStore();
}
