/*
 * A string-to-string map given its own type, so PromotionHeaderDeserializer can target it.
 */
package module.session.objects;

import java.util.HashMap;

public class PromotionHeader extends HashMap<String, String> {

  private static final long serialVersionUID = 1L;
}
