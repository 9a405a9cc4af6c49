/*
 * Holds the app and SDK identity. It overrides the reflective field walk and sends itself as a
 * single parameter whose value is its Gson JSON, so nesting it in another post data object adds
 * exactly one JSON pair.
 */
package module.session.postdata;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppIdentityPostData extends AbstractPostData {

    @SerializedName("sdkOwner")
    public String sdkOwner;

    @SerializedName("appVersion")
    public String appVersion;

    @SerializedName("sdkVersion")
    public String sdkVersion;

    @SerializedName("buildType")
    public String buildType;

    @SerializedName("apiKey")
    public String apiKey;

    public AppIdentityPostData() {

    }

    public AppIdentityPostData(final String sdkOwner, final String appVersion,
                               final String sdkVersion, final String buildType,
                               final String apiKey) {
        this.sdkOwner = sdkOwner;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
        this.buildType = buildType;
        this.apiKey = apiKey;
    }

    @Override
    public List<NameValuePair> getPostData() {
        final List<NameValuePair> data = new ArrayList<NameValuePair>();
        Gson gson = new Gson();
        // The pair name comes from decodeString, whose result depends on its caller's class and
        // method, so this call must stay inside this method.
        data.add(new BasicNameValuePair(DeviceInfoPostData.decodeString(""),
                gson.toJson(this)));
        return data;
    }
}
