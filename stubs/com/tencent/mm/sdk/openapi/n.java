// Stand-in for the chat app's share SDK: the factory of the API handle. The stand-in plays the chat
// app too: it keeps every request it is sent and answers it as the chat app does, by starting the
// sending app's <package>.wxapi.WXEntryActivity with the answer in the intent; that activity hands
// the intent to e.a(Intent, f), which delivers the answer to its f. No network.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class n {
	/** The requests sent to the chat app, oldest first. */
	public static final ArrayList<a> sentRequests = new ArrayList<a>();

	private static final String EXTRA_COMMAND = "chatapi_command_type";
	private static final String EXTRA_ERROR = "chatapi_resp_errcode";

	public static e a(Context context, String appId, boolean checkSignature) {
		return new Api(context, appId);
	}

	private static class Api implements e {
		private final Context context;
		private final String appId;
		private boolean registered;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		/** The stand-in chat app is always there. */
		@Override
		public boolean a() {
			return true;
		}

		@Override
		public boolean a(String appId) {
			registered = appId != null && appId.equals(this.appId);
			return registered;
		}

		/**
		 * Keeps the request and answers it: 0 when done, -4 when the app id was not registered,
		 * -3 when a message request carries nothing to send.
		 */
		@Override
		public boolean a(a req) {
			sentRequests.add(req);
			int error = 0;
			if (!registered)
				error = -4;
			else if (req instanceof j && (((j) req).b == null || ((j) req).b.mediaObject == null))
				error = -3;
			Intent answer = new Intent();
			answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			answer.putExtra(EXTRA_COMMAND, req.a());
			answer.putExtra(EXTRA_ERROR, error);
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean a(Intent intent, f handler) {
			if (intent == null || !intent.hasExtra(EXTRA_COMMAND))
				return false;
			b resp = new b();
			resp.a = intent.getIntExtra(EXTRA_ERROR, -1);
			handler.a(resp);
			return true;
		}
	}
}
