package module.MediaPool;

import actv8.me.tvwalletsdk.Application$Application;

public class MediaUtils {

    private MediaUtils(){}

    public static String getMediaServerUrl(String url){
        if(url != null && !url.isEmpty()){
            if(url.charAt(0) != 'h'){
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
