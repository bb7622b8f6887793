package com.dravetix.touping.net.net.constants;

/** Paid features; the server lists those an account has bought by name. */
public enum FeatureEnum {
    TOUPING
}
