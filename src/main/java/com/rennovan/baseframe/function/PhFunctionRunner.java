/*
 * Forwards each start, result and finalize call to the one PhFunctionable given to setFunction,
 * which must run first because the field starts null.
 */
package com.rennovan.baseframe.function;

import com.rennovan.baseframe.PhException;

public class PhFunctionRunner {
    private PhFunctionable mFunction;

    public void setFunction(PhFunctionable p_Function) {
        mFunction = p_Function;
    }

    public void onStart(Object... p_Args) throws PhException.InvalidArgumentsException {
        mFunction.onStart(p_Args);
    }

    public void onResult(Object... p_Args) throws PhException.InvalidArgumentsException {
        mFunction.onResult(p_Args);
    }

    public void onFinalize() {
        mFunction.onFinalize();
    }
}
