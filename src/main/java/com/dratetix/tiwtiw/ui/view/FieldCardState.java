/*
 * Display states of a field slot.
 */
package com.dratetix.tiwtiw.ui.view;

public enum FieldCardState {
    Empty, Filled, Highlighted, UnHighlighted, Selected
}
