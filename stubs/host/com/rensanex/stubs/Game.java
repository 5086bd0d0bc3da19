// Stand-in for the game's side of VideoAdsJNI: the native stand-in libnative-activity.so hands
// each call here, where it is kept for tests to read and printed.
package com.rensanex.stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Game {

    /** Each call that reached the game, as "name arguments...". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    /** How many calls so far begin with the given text. */
    public static long count(String prefix) {
        synchronized (calls) {
            return calls.stream().filter(call -> call.startsWith(prefix)).count();
        }
    }

    static void record(String call) {
        calls.add(call);
        System.out.println("game: " + call);
    }
}
