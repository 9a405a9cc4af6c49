/*
 * Login reply for a syndicated user with credentials, device id, daily counters and flags for
 * registration and initialization.
 */
package module.session.objects;

public class SyndicatedUserLoginRequest extends RestObjectRequest {
	
	public String userSecrKey;
	
	public String userToken;
	
	public String userAccountPIN;
	
	public String udid;
    
    public long daily_reset_time;

    public int daily_catch_left;
    
    public boolean newUserRegistration;
    
    public boolean initialized;
}
