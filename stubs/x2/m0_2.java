// Stand-in for an obfuscated Kotlin lambda base class (keeps its arity) that a first-commit Baidu Navi SDK file extends.
package x2;

public abstract class m0_2<R> {
    private final int arity;

    public m0_2(int arity) {
        this.arity = arity;
    }

    public int getArity() {
        return arity;
    }
}
