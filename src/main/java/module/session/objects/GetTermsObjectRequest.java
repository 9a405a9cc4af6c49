package module.session.objects;

/**
 * Reply of the terms request: the terms text of a promotion.
 */
public class GetTermsObjectRequest extends RestObjectRequest
{
    public String promotionID;      //promotion the terms belong to
    public String terms;            //terms and conditions text
}
