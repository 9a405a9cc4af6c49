/*
 * Base for request types, adding the user secret and udid, posted under their field names.
 */
package module.session.postdata;

public class BasicIdPostData extends AbstractPostData {

    public String userSecrKey;

    public String udid;

    public BasicIdPostData(final String userSecrKey, final String udid) {
        this.userSecrKey = userSecrKey;
        this.udid = udid;
    }
}
