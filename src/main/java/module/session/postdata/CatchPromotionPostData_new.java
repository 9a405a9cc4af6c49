package module.session.postdata;

/**
 * A POST dataset for a promotion catch request made on a trigger (the trigger's type,
 * value and the mode it was caught in).
 *
 */
public class CatchPromotionPostData_new extends AbstractLoggedRequestPostData {

    /**
     * Kind of trigger a catch comes from. The constant's name is what gets posted
     * (AbstractPostData posts value.toString()), and an offer's trigger type string is
     * read back with valueOf().
     */
    public enum TriggerType {
        /** audio watermark heard by the watermark trigger module */
        watermark,
        /** beacon in range (see BeaconPromotionPostData_new) */
        beacon,
        /** catch by touch, on one of the server's touch values */
        touch,
        /** the daily trigger (DailyTrigger) */
        daily,
        /** promotion received through a push message */
        push
    }

    /**
     * Whether the trigger event reports a trigger that appeared or one that went away
     * (AbstractTrigger.CodeTriggerEvent.isAdd()).
     */
    public enum TriggerMode {
        ADD,
        REMOVE
    }

    public CatchPromotionPostData_new(final AppIdentityPostData appIdentity,
                                      final DeviceInfoPostData device,
                                      final TriggerType triggerType,
                                      final String trigger_value, final TriggerMode triggerMode,
                                      final String userToken,
                                      final String userSecrKey, final String udid) {
        super(appIdentity, device, userSecrKey, udid);
        this.trigger_type = triggerType;
        this.mode = triggerMode;
        this.trigger_val = trigger_value;
        this.userToken = userToken;
    }

    public TriggerType trigger_type;
    public String trigger_val;
    public TriggerMode mode;
    public String userToken;

}
