/*
 * Three fixed constants with no fields or behaviour.
 */
package com.artifex.mupdf;

public enum LinkState {
    DEFAULT, HIGHLIGHT, INHIBIT;
}
