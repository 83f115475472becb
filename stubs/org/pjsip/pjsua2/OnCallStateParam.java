// Stand-in for the pjsua2 SIP library: argument of Call.onCallState() (read the state by getInfo()).
package org.pjsip.pjsua2;

/**
 * pjsua2's version holds the SipEvent e; this one is empty.
 */
public class OnCallStateParam {
}
