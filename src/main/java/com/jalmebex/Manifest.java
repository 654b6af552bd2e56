/*
 * Holds one permission name constant, MAPS_RECEIVE, inside a nested class.
 */
package com.jalmebex;

public final class Manifest { 
    public static final class permission { 
        public static final String MAPS_RECEIVE="com.jalmebex.permission.MAPS_RECEIVE";
    } 
}
