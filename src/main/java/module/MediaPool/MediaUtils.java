package module.MediaPool;

import android.net.Uri;

import actv8.me.tvwalletsdk.Application$Application;

public class MediaUtils {

    private MediaUtils(){}

    public static String getMediaServerUrl(String url){
        if(url != null && !url.isEmpty()){
            if(Uri.parse(url).isRelative()){
                // relative path: prefix it with the server address held in a static field
                Object serverUrl = Application$Application.fcg(
                        Application$Application.fcg(AbstractResource.decodeName("")), 664578858);
                return new StringBuilder().append(serverUrl).append(url).toString();
            }
            return url;
        }
        return null;
    }
}
