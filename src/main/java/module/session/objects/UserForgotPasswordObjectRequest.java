package module.session.objects;

import com.google.gson.annotations.SerializedName;

public class UserForgotPasswordObjectRequest extends RestObjectRequest
{
    /**
     * The JSON key "OK" maps here, so renaming the field keeps the wire name.
     */
    @SerializedName("OK")
    public String displayMessage;
}
