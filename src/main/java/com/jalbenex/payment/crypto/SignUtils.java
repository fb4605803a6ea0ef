package com.jalbenex.payment.crypto;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * MOL's signing rule, used both ways (requests signed by the SDK, answers signed by the server):
 * signature = md5Hex(the values of all parameters except "signature", in the order of their
 * names sorted ascending, a missing value counting as "", followed by the secret key).
 */
public final class SignUtils {
	public static final String KEY_SIGNATURE = "signature";

	private SignUtils() {
	}

	public static String sign(Map<?, ?> params, String secretKey) {
		StringBuilder plain = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted(params).entrySet()) {
			if (!KEY_SIGNATURE.equals(entry.getKey())) {
				plain.append(entry.getValue());
			}
		}
		plain.append(secretKey == null ? "" : secretKey);
		return md5Hex(plain.toString());
	}

	/** The url-encoded query of params (sorted) plus the signature computed over fullParams. */
	public static String buildSignedQuery(Map<?, ?> fullParams, Map<?, ?> params,
			String secretKey) throws Exception {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted(params).entrySet()) {
			if (!KEY_SIGNATURE.equals(entry.getKey())) {
				appendParam(query, entry.getKey(), entry.getValue());
			}
		}
		appendParam(query, KEY_SIGNATURE, sign(fullParams, secretKey));
		return query.toString();
	}

	public static boolean verifySignature(Map<?, ?> params, String secretKey, String signature) {
		return params != null && signature != null
				&& sign(params, secretKey).equalsIgnoreCase(signature);
	}

	public static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					(text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static TreeMap<String, String> sorted(Map<?, ?> params) {
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		if (params != null) {
			for (Map.Entry<?, ?> entry : params.entrySet()) {
				Object value = entry.getValue();
				sorted.put(String.valueOf(entry.getKey()), value == null ? "" : value.toString());
			}
		}
		return sorted;
	}

	private static void appendParam(StringBuilder query, String key, String value) throws Exception {
		if (query.length() > 0) {
			query.append('&');
		}
		query.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}
}
