// Stand-in for the obfuscated install referrer client's builder: a() builds the client.
package com.a.a.a;

public class b {

    public a a() {
        return new a();
    }
}
