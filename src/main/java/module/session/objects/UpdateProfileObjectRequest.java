/*
 * Holds a profile update: changed user fields in the nested UpdatedList, plus an account-disabled
 * flag.
 */
package module.session.objects;

public class UpdateProfileObjectRequest extends RestObjectRequest
{   
	public UpdatedList updatedList;
	public boolean accountDisabled;
	
	public static class UpdatedList{
		public String userFirstName;
		public String userLastName;
		public String userPhone;
		public int userGender;
		public String userBirthYear;
	}
}
