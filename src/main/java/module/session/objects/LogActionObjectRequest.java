package module.session.objects;

public class LogActionObjectRequest  extends RestObjectRequest {
	//NO FIELDS NEEDED
}
