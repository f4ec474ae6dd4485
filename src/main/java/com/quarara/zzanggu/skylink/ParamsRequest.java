/*
 * Volley POST request that sends a protocol's parameter string as the body and parses the reply
 * into a JSONObject. The URL and body come from the Protocol passed in, and the body is labelled
 * as form data rather than JSON, to match a body like "uid=7".
 */
package com.quarara.zzanggu.skylink;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsRequest extends JsonRequest<JSONObject> {
	private static final String PROTOCOL_CONTENT_TYPE = "application/x-www-form-urlencoded";
	
	public ParamsRequest(Protocol protocol,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The body is the protocol's parameter string as it is, for example "uid=7" from
		// ProtocolPush. JsonRequest encodes it to bytes.
		super(Method.POST, protocol.getUrl(), protocol.getParams().toString(),
				listener, errorListener);
	}

	public ParamsRequest(Protocol protocol,
			Response.Listener<JSONObject> listener) {
		// Passes a null error listener, so the caller gets no callback when the request fails.
		this(protocol, listener, null);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response){
		Response<JSONObject> result;
		try {
			// The reply bytes are decoded with the charset named in the response headers. A
			// charset that can't be decoded, or text that isn't a JSON object, becomes a
			// ParseError delivered as an error instead of a result.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			result = Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}
}
