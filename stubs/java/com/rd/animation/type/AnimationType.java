package com.rd.animation.type;

/**
 * Stand-in for the page indicator library's animation types (not served here).
 */
public enum AnimationType {
    SWAP
}
