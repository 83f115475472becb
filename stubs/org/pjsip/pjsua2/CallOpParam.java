// Stand-in for the pjsua2 SIP library: parameters of makeCall/answer/hangup.
package org.pjsip.pjsua2;

public class CallOpParam {
	/** null: the library picks the usual code for the operation. */
	pjsip_status_code statusCode;
	private final CallSetting opt = new CallSetting();
	private SipTxOption txOption = new SipTxOption();

	public void setStatusCode(pjsip_status_code value) {
		statusCode = value;
	}

	public CallSetting getOpt() {
		return opt;
	}

	public SipTxOption getTxOption() {
		return txOption;
	}

	public void setTxOption(SipTxOption value) {
		txOption = value;
	}
}
