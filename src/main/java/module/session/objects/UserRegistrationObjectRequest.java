package module.session.objects;

public class UserRegistrationObjectRequest extends RestObjectRequest
{
    public String newUserSecKey;        //user secret key
}
