/*
 * Base reply type with error text and an error code, which default to empty and 0, plus a
 * requestFromServer flag.
 */
package module.session.objects;

import com.google.gson.annotations.Expose;

public class RestObjectRequest extends JSONObjectBased {

    @Expose
    public String errorMessage = "";

    @Expose
    public int error = 0;

    @Expose
    public boolean requestFromServer;
}
