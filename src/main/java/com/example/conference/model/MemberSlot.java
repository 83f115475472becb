/*
 * Pairs a slot id with a short state value for that slot.
 */
package com.example.conference.model;

public class MemberSlot {
    public int slotId;
    public short state;//当前slot的状态
}
