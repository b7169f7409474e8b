// Stand-in for the engine's C++ half, which is not rebuilt here. The Shadow classes beside this
// file, registered in robolectric.properties, implement the plug-in's native methods: each call is
// recorded here in order (class, method, every argument) and printed, for tests and the example.
package com.epicgames.unreal.nativeside;

import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class NativeSide {
    public record Call(String className, String method, List<Object> args) {
        @Override
        public String toString() {
            return className + "." + method
                    + args.stream().map(String::valueOf).collect(Collectors.joining(", ", "(", ")"));
        }
    }

    private static final List<Call> CALLS = new ArrayList<>();

    private NativeSide() {
    }

    /** Records a call of the native method that calls this, on the class its shadow implements. */
    static void record(Object... args) {
        StackWalker.StackFrame shadowMethod = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> frames.skip(1).findFirst()).orElseThrow();
        Class<?> plugInClass = shadowMethod.getDeclaringClass().getAnnotation(Implements.class).value();
        Call call = new Call(plugInClass.getSimpleName(), shadowMethod.getMethodName(), Arrays.asList(args));
        CALLS.add(call);
        System.out.println("native " + call);
    }

    /** The recorded calls as printed, oldest first. */
    public static List<String> lines() {
        return CALLS.stream().map(Call::toString).collect(Collectors.toList());
    }

    public static void clear() {
        CALLS.clear();
    }
}
