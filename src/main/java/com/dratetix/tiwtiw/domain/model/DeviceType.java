/*
 * Kinds of device a Player may run on.
 */
package com.dratetix.tiwtiw.domain.model;

public enum DeviceType {
    Phone, Tablet
}
