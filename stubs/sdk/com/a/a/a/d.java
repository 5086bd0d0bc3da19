// Stand-in for the obfuscated install referrer details: a() the referrer, b() the install time,
// c() the click time.
package com.a.a.a;

public class d {
    private final String referrer;
    private final long click;
    private final long install;

    public d(String referrer, long click, long install) {
        this.referrer = referrer;
        this.click = click;
        this.install = install;
    }

    public String a() {
        return referrer;
    }

    public long b() {
        return install;
    }

    public long c() {
        return click;
    }
}
