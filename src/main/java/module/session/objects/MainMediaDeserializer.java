/*
 * Gson deserializer that turns a media node into a MainMedia. A JSON object is read as a map whose
 * non-null values are media entries. A JSON array is read element by element, and only object
 * elements are kept. Each entry passes through getObject, which needs a type value and copies the
 * optional image, video and thumbnail strings. Any other kind of node gives a MainMedia with an
 * empty list.
 */
package module.session.objects;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class MainMediaDeserializer implements JsonDeserializer<MainMedia>{
	
	/**
	 * Returns null when the type key is missing or JSON null. Both callers add that null to the
	 * list as it is.
	 */
	private PromotionObject.MediaObject getObject(JsonObject jsobject) {
		
		PromotionObject.MediaObject mediaObject = new PromotionObject.MediaObject();
		
		//main type
		if(!jsobject.has(UserLogoutObjectRequest.toString("")) || jsobject.get(UserLogoutObjectRequest.toString("")).isJsonNull()) {
			return null;
		}else {
			// getAsString throws when the type value is an object or array, and that exception
			// propagates out of deserialize.
			String type = jsobject.get(UserLogoutObjectRequest.toString("")).getAsString();
			mediaObject.setType(type);
		}
		// Each optional key is copied only when it is present and not JSON null.
		JsonElement image = jsobject.get(UserLogoutObjectRequest.toString(""));
		if(image!=null && !image.isJsonNull()) {
			mediaObject.setImage(image.getAsString());
		}
		
		JsonElement video = jsobject.get(UserLogoutObjectRequest.toString(""));
		if(video!=null && !video.isJsonNull()) {
			mediaObject.setVideo(video.getAsString());
		}
		
		//thumbnail
		JsonElement thumbnail = jsobject.get(UserLogoutObjectRequest.toString(""));
		if(thumbnail!=null && !thumbnail.isJsonNull()) {
			mediaObject.setThumbnail(thumbnail.getAsString());
		}
		
		
		return mediaObject;
		
	}
	
	@Override
	public MainMedia deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		
		JsonElement mainMediaObject = json;
		MainMedia mainMedia = new MainMedia();
		ArrayList<PromotionObject.MediaObject> mediaList = new ArrayList<PromotionObject.MediaObject>();
		
		if(mainMediaObject.isJsonObject()) {
			for(Map.Entry<String,JsonElement> jsEntry:mainMediaObject.getAsJsonObject().entrySet()) {
				//GUARD AGAINST MULTIPLE NULLS IN THE STRING
				if(jsEntry.getValue().isJsonNull()) {
					continue;
				}else {
					 // getAsJsonObject throws IllegalStateException when a value is a primitive or
					 // an array, which aborts the whole deserialization.
					 mediaList.add(getObject(jsEntry.getValue().getAsJsonObject()));
				}
			}
		}else if(mainMediaObject.isJsonArray()) {
			for(JsonElement jselement:mainMediaObject.getAsJsonArray()) {
				// Primitive, null and array elements are skipped without error.
				if(jselement.isJsonObject() && !jselement.isJsonNull()) {
					JsonObject jsobject = jselement.getAsJsonObject();
					mediaList.add(getObject(jsobject));
				}
			}
		}
		
		mainMedia.setMediaList(mediaList);
		
		return mainMedia;
	}
}
