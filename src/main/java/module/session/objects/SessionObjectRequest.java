/*
 * Session reply carrying the daily touch limit, the remaining daily catches, the scratcher share
 * amount and its own TouchCatch settings.
 */
package module.session.objects;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SessionObjectRequest extends RestObjectRequest{
	
    public static class TouchCatch {
      public String touchValue;
      public List<String> touchValues;
      public long lastUpdated;
    }

    public int touchLimitPerDay;
	
	public int daily_catch_left;
	
	public int scratcherShareAddAmount;
	
	@Expose
	public TouchCatch touchCatch;
	
}
