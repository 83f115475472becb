package com.example.pjsip;

/**
 * A buddy (presence contact) of a SIP account; SipAccount keeps a list of them.
 */
public class CSipBuddy {
}
