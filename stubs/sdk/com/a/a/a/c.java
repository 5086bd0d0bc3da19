// Stand-in for the obfuscated install referrer listener: a(code) when the connection is set up,
// a() when it is lost.
package com.a.a.a;

public interface c {

    void a(int responseCode);

    void a();
}
