package com.baidu.navisdk.util.verify;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's identity for the key verification: the SHA1 fingerprint of its signing certificate.
 */
class Cert {
	/** The "mcode": the signing certificate's SHA1 fingerprint and the package, "SHA1;pkg". */
	static String getAuthString(Context context) {
		String pkg = context.getPackageName();
		String sha1 = getFingerPrint(context, pkg);
		return (sha1 == null ? "" : sha1) + ";" + pkg;
	}

	/** The SHA1 fingerprint of pkg's first signing certificate ("AB:CD:..."), or null. */
	static String getFingerPrint(Context context, String pkg) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(pkg,
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0) {
				return null;
			}
			byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				if (sb.length() > 0) {
					sb.append(':');
				}
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
			return null;
		}
	}
}
