// Stand-in for the pjsua2 SIP library: argument of Call.onCallMediaState() (read the media by
// getInfo()).
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
}
