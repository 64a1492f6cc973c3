package org.evleto.fearnotwords;

public final class R {

    public R() {
    }
}
