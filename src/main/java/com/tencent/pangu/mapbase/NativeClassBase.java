package com.tencent.pangu.mapbase;

/**
 * native 与 java 强关联的类的基类，在 gc 时释放 native 对象
 */
public abstract class NativeClassBase {
    /**
     * 用来标记当前类是否绑定了native 对象
     */
    protected long nativePtr = 0L;

    /**
     * 初始化native 对象
     */
    public NativeClassBase() {
        // Runs before subclass field initializers, so an override of nativeNew cannot rely on
        // subclass fields being set.
        nativeNew();
    }

    /**
     * native初始化方法，默认空实现
     */
    public void nativeNew() {

    };

    /**
     * delete掉native对象
     */
    public abstract void nativeDelete();

    /**
     * 在gc的时候，finalize, 在这个方法里面调用delete native 对象
     * @throws Throwable
     */
    @Override
    public void finalize() throws Throwable {
        try {
            super.finalize();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the native object is released even if super.finalize throws.
            nativeDelete();
        }
    }
}
