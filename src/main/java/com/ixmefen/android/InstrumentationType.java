package com.ixmefen.android;

/**
 * How much automatic instrumentation a view permits.
 */
public enum InstrumentationType {
    ALL,
    NONE
}
