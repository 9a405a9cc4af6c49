package module.session.objects;

import com.google.gson.annotations.SerializedName;

public class UserForgotPasswordObjectRequest extends RestObjectRequest
{
    /**
     * Read from the JSON key "OK".
     */
    @SerializedName("OK")
    public String displayMessage;
}
