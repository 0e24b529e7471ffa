package com.quaberix.flexcoder2.map;

/**
 * A road drawn on a map. MapObjectV2 declares a field of this type and never sets it.
 */
public class Road {
}
