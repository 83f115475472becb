// Stand-in for the pjsua2 SIP library: transport settings (defaults only; no socket is opened).
package org.pjsip.pjsua2;

public class TransportConfig {
}
