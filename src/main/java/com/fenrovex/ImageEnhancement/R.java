package com.fenrovex.ImageEnhancement;

public final class R {
    private R() {}
}
