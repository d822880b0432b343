/*
 * A bare two-value choice with no data of its own; MainActivityFM passes WHITE.
 */
package com.welvitro.krishnapratapsingh.ilkcam.gallery.enums;

/**
 * Colour of the gallery toolbar's title and back arrow.
 */
public enum ColorTheme {
    WHITE, BLACK
}
