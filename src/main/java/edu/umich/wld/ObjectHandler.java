package edu.umich.wld;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Renders objects as text: a readable dump for toString(), and bean properties as R literals.
 */
public class ObjectHandler {

  /**
   * @return "ClassName [field=value, ...]" over the object's instance fields, its superclasses'
   *         included
   */
  public static String printObject(Object o) {
    if (o == null) {
      return "null";
    }
    List<String> entries = new ArrayList<String>();
    // Walks up to Object so inherited fields are listed too, the subclass's own fields first.
    for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
      for (Field field : c.getDeclaredFields()) {
        // Synthetic fields, such as an inner class's reference to its outer instance, are skipped
        // along with statics.
        if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
          continue;
        }
        try {
          // If access is refused or the read fails, the field is shown as "=?" instead of ending
          // the dump.
          field.setAccessible(true);
          Object value = field.get(o);
          // String.valueOf on an array prints only its type and hash; deepToString prints the
          // contents, nested arrays included.
          String text = value != null && value.getClass().isArray()
              ? Arrays.deepToString(new Object[] {value}) : String.valueOf(value);
          entries.add(field.getName() + "=" + text);
        } catch (Exception e) {
          entries.add(field.getName() + "=?");
        }
      }
    }
    return o.getClass().getSimpleName() + " " + entries;
  }

  /**
   * Maps each readable bean property of the settings object to its value written as an R literal,
   * so that "name <- literal" lines can be read by R's source(): numbers as numbers, strings in
   * double quotes, Booleans as TRUE/FALSE, lists and arrays as c(...), and null as NULL.
   *
   * @param settings the settings bean
   * @return property name to R literal
   */
  public static Map<String, String> createRSettingsObjectMap(Object settings) {
    Map<String, String> map = new HashMap<String, String>();
    BeanInfo info;
    try {
      // Stopping at Object keeps getClass() from showing up as a "class" property.
      info = Introspector.getBeanInfo(settings.getClass(), Object.class);
    } catch (IntrospectionException e) {
      e.printStackTrace();
      return map;
    }
    for (PropertyDescriptor property : info.getPropertyDescriptors()) {
      // Write-only properties are skipped. A getter that throws leaves only its own property out
      // of the map.
      if (property.getReadMethod() == null) {
        continue;
      }
      try {
        map.put(property.getName(), toRLiteral(property.getReadMethod().invoke(settings)));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return map;
  }

  private static String toRLiteral(Object value) {
    if (value == null) {
      return "NULL";
    }
    if (value instanceof Boolean) {
      return ((Boolean) value) ? "TRUE" : "FALSE";
    }
    // Java's number text is used as it stands: 2.0 stays "2.0".
    if (value instanceof Number) {
      return value.toString();
    }
    if (value instanceof Collection || value.getClass().isArray()) {
      Collection<?> items;
      if (value instanceof Collection) {
        items = (Collection<?>) value;
      } else {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < Array.getLength(value); i++) {
          list.add(Array.get(value, i));
        }
        items = list;
      }
      List<String> literals = new ArrayList<String>();
      for (Object item : items) {
        // Elements are converted one by one, so a nested collection gives a nested c(...), which R
        // flattens. An empty collection gives "c()", which R reads as NULL.
        literals.add(toRLiteral(item));
      }
      return "c(" + String.join(", ", literals) + ")";
    }
    // Backslashes are escaped before quotes; the other order would double the backslashes added
    // for quotes. Example: a"b\ becomes "a\"b\\". Any other type, such as an enum, is quoted
    // through its toString().
    return "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }
}
