/*
 * Declares a class with no members.
 */
package com.jalmebex.utils;

public class Messages {
}
