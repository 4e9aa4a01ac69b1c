/*
 * SQL persistence contract for type T: write and delete objects, derive a create statement from a
 * class's fields, and query either one object or a list from a query string.
 */
package valrilin.social.network.inter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public interface DBSQLFunction<T>
{
    void insert(T object);

    List<Field> getField(Class aclass);
    String create(Class aclass);
    int replace(T object);
    void delete(T object);
    String getInsertObject(T object);
    T getObject(Class aclass,String sqlQuery);
    ArrayList<T> getList(Class aclass, String sqlQuery);

}
