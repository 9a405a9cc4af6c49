/*
 * Gives subclasses a reflective toString that prints each field declared on the runtime class with
 * its value. Only fields of that exact class are listed; inherited ones, such as the error fields
 * of RestObjectRequest, are not. Each field is read directly first; if that fails, the code calls
 * a public method whose name is a prefix plus the field name with its first letter upper-cased.
 * Any exception that escapes is logged through CLog, and the method then returns null instead of a
 * string.
 */
package module.session.objects;

import android.util.Log;

import java.lang.reflect.Field;

import me.actv8.core.util.CLog;

public abstract class JSONObjectBased {
	
	//used to override superclass toString methods and call the sub-class get methods to get them
    @Override
    public String toString() {
        try{
            StringBuffer sb = new StringBuffer();
            Class<?> objClass = getClass();

            sb.append(UserLogoutObjectRequest.toString("") + getClass().getSimpleName() + UserLogoutObjectRequest.toString(""));

            Field[] fields = objClass.getDeclaredFields();
            for (Field field : fields) {
                String name = field.getName();
                Object value = UserLogoutObjectRequest.toString("");

                try{
                    // setAccessible is never called, so field.get throws for private fields, and
                    // those fields go to the getter path.
                    value = field.get(this);
                }
                catch(Exception e){
                    // Example: daily_reset_time becomes Daily_reset_time before the prefix from
                    // UserLogoutObjectRequest.toString is put in front of it.
                    String methodName = field.getName().substring(0, 1).toUpperCase() + field.getName().substring(1); // It *might* be necessary to adapt the field name, to construct the getter method name
                    try{
                        value = objClass.getMethod(UserLogoutObjectRequest.toString("") + methodName).invoke(this);
                    }
                    catch(Exception e2){
                        // If this second lookup also fails, its exception reaches the outer catch,
                        // and the whole result becomes null.
                        value = objClass.getMethod(UserLogoutObjectRequest.toString("") + methodName).invoke(this);
                    }
                }

                // A null value prints the field name with a fixed suffix, so toString is never
                // called on null.
                if(value == null){
                    sb.append(name + UserLogoutObjectRequest.toString(""));
                }
                else{
                    sb.append(name + UserLogoutObjectRequest.toString("") + value.toString() + UserLogoutObjectRequest.toString(""));
                }
            }
            return sb.toString();

        }
        catch(Exception e){
        	CLog.e(UserLogoutObjectRequest.toString(""), Log.getStackTraceString(e));
            return null;
        }
    }
}
