/*
 * A server reply that asks for one user field. The nested Requirements block gives its name,
 * value, message and type, texts for approval and rejection, and client credentials.
 */
package module.session.objects;

import java.util.HashMap;

public class RequestFromServerObjectRequest extends RestObjectRequest {

	public Requirements requirements;
    public static class Requirements extends JSONObjectBased {
		
		/**
		 * _id is deserialized as a string map, not a single string.
		 */
		public HashMap<String, String> _id;
		
		public String reqFieldName;
		
		public String reqFieldValue;
		
		public String reqFieldMessage;
		
		public String reqFieldType;
		
		public String onUserAppoveMessage;
		
		public String onUserRejectMessage;
		
		//SECRET KEY AND CLIENT NAME
		public String cl_name;
		public String cl_secr_key;
		public String NCR_enterprise_id;
		
	}
}
