/*
 * Reply to a daily scratcher reset: an added flag, the daily catch count and limit, and a user
 * key.
 */
package module.session.objects;

public class ResetDailyScratchersRequest extends RestObjectRequest {
	
	private boolean scratcher_added;
	
	public String userSecrKey;
	
	private int daily_catch;

	private int daily_catch_limit;

  /**
   * Returns daily_catch_limit, not daily_catch.
   */
  public int getDailiesNumber() {
    return daily_catch_limit;
  }

	public boolean isScratcher_added() {
		return scratcher_added;
	}
	
	public int getDaily_catch() {
		return daily_catch;
	}
}
