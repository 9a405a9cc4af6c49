/*
 * Push message envelope with an id, an alert type and data, a type string, and the payload left
 * unparsed as a Gson JsonObject.
 */
package module.session.objects;

import com.google.gson.JsonObject;

public class PushPromotionObject extends RestObjectRequest {
	
	public String messageId;
	
	public String alertType;
	
	public String alertData;
	
	public JsonObject payload;

	public String type;
}
