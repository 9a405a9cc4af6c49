/*
 * Turns a request object into a flat list of name/value pairs by reflection. It walks declared
 * fields from the runtime class up to, but not including, AbstractPostData. A field holding
 * another AbstractPostData adds that object's own getPostData list, so nested identity and device
 * objects are spliced in.
 */
package module.session.postdata;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import me.actv8.core.util.CLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class AbstractPostData {

    public List<NameValuePair> getPostData() {
        final List<NameValuePair> postData = new ArrayList<NameValuePair>();

        HashSet<String> dataSet = new HashSet<String>();
        Class<?> objClass = getClass();
        Class<?> currentClass = objClass;

        try {

            // Subclass fields are read first, so a name already taken hides an inherited field of
            // the same name. getDeclaredFields gives no fixed order within one class.
            while (currentClass != AbstractPostData.class) {

                Field[] fields = currentClass.getDeclaredFields();

                for (Field f : fields) {

                    // add name of fields
                    String name = f.getName();

                    Object value = DeviceInfoPostData.decodeString("");

                    try {
                        // This reads public fields, and package-private ones of classes in this
                        // package. Otherwise a public getter on the runtime class is tried, named
                        // from a decoded prefix plus the capitalised field name.
                        value = f.get(this);
                    } catch (Exception e) {
                        // probably private so take getter by reflection
                        String methodName = f.getName().substring(0, 1).toUpperCase(Locale.US) + f.getName().substring(1);
                        try {
                            value = objClass.getMethod(DeviceInfoPostData
                                    .decodeString("") + methodName)
                                    .invoke(this);
                        } catch (Exception e2) {
                            value = objClass.getMethod(DeviceInfoPostData
                                    .decodeString("") + methodName)
                                    .invoke(this);
                        }
                    }
                    // Null values and values whose text is empty add no pair and do not claim the
                    // name.
                    if (!(dataSet.contains(name)) && (value != null && !"".equals(value.toString()))
                            ) {
                        if (AbstractPostData.class.isAssignableFrom(value.getClass())) {
                            postData.addAll(((AbstractPostData) value).getPostData());
                        } else {
                            postData.add(new BasicNameValuePair(name, value.toString()));
                            dataSet.add(name);
                        }
                    }
                }
                // Traverse up to the superclass
                currentClass = currentClass.getSuperclass();
            }

            return postData;
        } catch (Exception e) {
            CLog.e(DeviceInfoPostData.decodeString(""),
                    Log.getStackTraceString(e));
        }
        // Any failure is logged, and the whole result is null rather than a partial list.
        return null;
    }
}
