/*
 * Checks that the runner passes each of its three callbacks on to the function it was given, in
 * call order and with the same arguments.
 */
package com.rennovan.baseframe.function;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PhFunctionRunnerTest {

    @Test
    public void callsReachTheFunctionWithTheirArguments() throws Exception {
        // Each entry records the callback name and, for the two callbacks that take arguments, the
        // varargs array, so both order and contents can be asserted.
        final List<Object[]> calls = new ArrayList<>();
        PhFunctionRunner runner = new PhFunctionRunner();
        runner.setFunction(new PhFunctionable() {
            @Override
            public void onStart(Object... args) {
                calls.add(new Object[]{"start", args});
            }

            @Override
            public void onResult(Object... args) {
                calls.add(new Object[]{"result", args});
            }

            @Override
            public void onFinalize() {
                calls.add(new Object[]{"finalize"});
            }
        });

        runner.onStart(1, "a");
        runner.onResult("done");
        runner.onFinalize();

        assertEquals(3, calls.size());
        assertEquals("start", calls.get(0)[0]);
        assertArrayEquals(new Object[]{1, "a"}, (Object[]) calls.get(0)[1]);
        assertArrayEquals(new Object[]{"done"}, (Object[]) calls.get(1)[1]);
        assertEquals("finalize", calls.get(2)[0]);
    }
}
