// Stand-in for an obfuscated Kotlin no-argument function interface that a first-commit Baidu Navi SDK file implements.
package w2;

public interface a_2<R> {
    R invoke();
}
