/*
 * Builds a PromotionHeader from any header node. Object members become key/value pairs, a bare
 * primitive is stored under one fixed key, and JSON null stores a fixed key with a fixed value.
 */
package module.session.objects;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

public class PromotionHeaderDeserializer implements JsonDeserializer<PromotionHeader> {

	@Override
	public PromotionHeader deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		
		JsonElement mainHeaderObject = json;
		PromotionHeader headers = new PromotionHeader();
		//CHECK IF OBJECT OR NULL PRIMITIVE
		if(mainHeaderObject.isJsonObject()) {
			for(Map.Entry<String,JsonElement> jsEntry:mainHeaderObject.getAsJsonObject().entrySet()) {
					// Values go through getAsString, which throws for nested objects and for JSON
					// null, so one such member fails the whole header.
					headers.put(jsEntry.getKey(), jsEntry.getValue().getAsString());
			}
		}else if(mainHeaderObject.isJsonPrimitive()) {
			headers.put(UserLogoutObjectRequest.toString(""), mainHeaderObject.getAsString());
		}else if(mainHeaderObject.isJsonNull()){
			headers.put(UserLogoutObjectRequest.toString(""), UserLogoutObjectRequest.toString(""));
		}
		
		// A JSON array matches no branch and yields an empty map.
		return headers;

	}

}
