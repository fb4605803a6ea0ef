// Replacement of the MOL SDK's HTTP layer (com.android.network, not served by any registry): the answer of one request.
package com.android.network;

/** The answer e hands to the flow: HTTP status (0 when no answer came), body, and error text. */
public final class b {
	/** HTTP status code; 408 on a timeout, 0 when the request failed without an answer. */
	public final int statusCode;
	/** Error text: the error body of a non-2xx answer (MOL's {"message":"(code) text"}), or the failure. */
	public final String f;
	/** The body of the answer. */
	public final String g;

	b(int statusCode, String body, String error) {
		this.statusCode = statusCode;
		this.g = body;
		this.f = error;
	}
}
