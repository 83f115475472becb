/*
 * Receives the list position of a tapped group that is not the active one.
 */
package com.example.adapter;

public interface ConferSelectListener {
    void onGroupSelected(int i);
}
