/*
 * Mutable pair of two public ints, both starting at zero.
 */
package com.example.model;

public class IntPair {
    public int first = 0;
    public int second = 0;
}
