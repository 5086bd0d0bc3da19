// Stand-in for the obfuscated install referrer client that attribute() calls: a(Context) makes its
// builder, a(c) starts the connection, b() reads the details, a() ends the connection. It answers
// OK only when a run's or test's own call has given it a referrer, and 1 (unavailable) otherwise.
package com.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a {

    /** The install referrer that the store would hold; only a run's or test's own call sets it. */
    public static d referrer;

    /** Connections started and not ended yet. */
    public static int open;

    public static b a(Context context) {
        return new b();
    }

    public void a(c listener) {
        final d details = referrer;
        open++;
        new Handler(Looper.getMainLooper()).post(() -> listener.a(details != null ? 0 : 1));
    }

    public d b() throws android.os.RemoteException {
        return referrer;
    }

    public void a() {
        open--;
    }
}
