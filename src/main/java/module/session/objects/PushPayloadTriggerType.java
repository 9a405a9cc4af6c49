/*
 * Push payload holding function and trigger strings alongside a PromotionObject.
 */
package module.session.objects;

public class PushPayloadTriggerType extends JSONObjectBased{

	public String function;
	
	public String trigger;
	
	public PromotionObject promotion;
	
}
