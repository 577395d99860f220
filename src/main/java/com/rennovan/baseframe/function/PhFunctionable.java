/*
 * Start, result and finalize callbacks; start and result take varargs and may reject them.
 */
package com.rennovan.baseframe.function;

import com.rennovan.baseframe.PhException;

public interface PhFunctionable {
    void onStart(Object... p_Args) throws PhException.InvalidArgumentsException;

    void onResult(Object... p_Args) throws PhException.InvalidArgumentsException;

    void onFinalize();
}
