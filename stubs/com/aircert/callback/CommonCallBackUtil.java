// Stand-in for the host app's shared module callback type.
package com.aircert.callback;

public interface CommonCallBackUtil<T> {
    void call(T t);
}
