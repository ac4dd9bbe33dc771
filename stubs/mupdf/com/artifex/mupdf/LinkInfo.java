package com.artifex.mupdf;

/**
 * Stand-in for the link record of the native MuPDF renderer, which is not available here. The
 * project's code only names the type; the stand-in renderer finds no links, so none is ever made.
 */
public class LinkInfo {
}
