/*
 * Carries a trigger type, mode, value, function, beacon id and user token on top of the
 * logged-request fields. The reflective walk posts these before the inherited ones.
 */
package module.session.postdata;

public class BeaconPromotionPostData_new extends AbstractLoggedRequestPostData {

    public BeaconPromotionPostData_new(final AppIdentityPostData appIdentity,
                                       final DeviceInfoPostData device,
                                       final CatchPromotionPostData_new.TriggerType triggerType,
                                       final String trigger_value, final CatchPromotionPostData_new.TriggerMode triggerMode,
                                       final String beaconUID, final String trigger_func,
                                       final String userToken,
                                       final String userSecrKey, final String udid) {
        super(appIdentity, device, userSecrKey, udid);
        // Constructor parameters do not match field names one to one: trigger_value goes to
        // trigger_val, and triggerMode goes to mode.
        this.trigger_type = triggerType;
        this.mode = triggerMode;
        this.trigger_val = trigger_value;
        this.beaconUID = beaconUID;
        this.trigger_func = trigger_func;
        this.userToken=userToken;
    }

    /**
     * Both enum fields are posted as their toString text, and any field left null is dropped from
     * the request.
     */
    public CatchPromotionPostData_new.TriggerType trigger_type;
    public String trigger_val;
    public String beaconUID;
    public String trigger_func;
    public CatchPromotionPostData_new.TriggerMode mode;
    public String userToken;

}
