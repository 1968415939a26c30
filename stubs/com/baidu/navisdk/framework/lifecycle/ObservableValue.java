// Stand-in for the Baidu Navi SDK's observable value: holds the value last set.
package com.baidu.navisdk.framework.lifecycle;

public class ObservableValue<T> {
    private T value;

    public ObservableValue() {
    }

    public ObservableValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
