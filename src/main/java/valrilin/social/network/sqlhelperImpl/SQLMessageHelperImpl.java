package valrilin.social.network.sqlhelperImpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.inter.Attributes;
import valrilin.social.network.inter.DBSQLFunction;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Message;
import valrilin.social.network.volley.AppController;

/**
 * The chat's local message history. The table is named after the class ("message") and its
 * columns are the fields marked with inter.Attributes, in their position order (a length of -1
 * gives TEXT, otherwise VARCHAR(length)). It lives in the SQLiteHandler database, so logOut
 * clears it too.
 */
public class SQLMessageHelperImpl implements DBSQLFunction<Message> {

    private final SQLiteHandler sqLiteHandler;

    public SQLMessageHelperImpl(Context context) {
        AppController app = AppController.getInstance();
        sqLiteHandler = app != null ? app.getSqLiteHandler() : new SQLiteHandler(context.getApplicationContext());
        sqLiteHandler.getWritableDatabase().execSQL(create(Message.class));
    }

    /**
     * The friend whose chat code (Utils.getMD5 of the friend) is md5code, or null.
     */
    public Amis getAmis(String md5code) {
        return sqLiteHandler.getAmisWithMD5(md5code);
    }

    @Override
    public void insert(Message object) {
        sqLiteHandler.getWritableDatabase().execSQL(getInsertObject(object), values(object));
    }

    /**
     * The fields of aclass marked with Attributes, sorted by position.
     */
    @Override
    public List<Field> getField(Class aclass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : aclass.getDeclaredFields()) {
            if (field.isAnnotationPresent(Attributes.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return a.getAnnotation(Attributes.class).position() - b.getAnnotation(Attributes.class).position();
            }
        });
        return fields;
    }

    /**
     * The CREATE TABLE IF NOT EXISTS statement for aclass.
     */
    @Override
    public String create(Class aclass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(aclass)).append(" (");
        List<Field> fields = getField(aclass);
        for (int i = 0; i < fields.size(); i++) {
            Attributes attributes = fields.get(i).getAnnotation(Attributes.class);
            sql.append(i == 0 ? "" : ", ").append(fields.get(i).getName())
                    .append(attributes.length() < 0 ? " TEXT" : " VARCHAR(" + attributes.length() + ")")
                    .append(attributes.isPrimary() ? " PRIMARY KEY" : "");
        }
        return sql.append(")").toString();
    }

    /**
     * Inserts the object, replacing the row with the same primary key if the class has one.
     * Returns the row id, or -1 on failure.
     */
    @Override
    public int replace(Message object) {
        ContentValues values = new ContentValues();
        for (Field field : getField(object.getClass())) {
            values.put(field.getName(), value(field, object));
        }
        return (int) sqLiteHandler.getWritableDatabase().replace(table(object.getClass()), null, values);
    }

    /**
     * Deletes the rows whose columns all equal the object's non-null values.
     */
    @Override
    public void delete(Message object) {
        StringBuilder where = new StringBuilder();
        ArrayList<String> args = new ArrayList<>();
        for (Field field : getField(object.getClass())) {
            String value = value(field, object);
            if (value != null) {
                where.append(args.isEmpty() ? "" : " AND ").append(field.getName()).append(" = ?");
                args.add(value);
            }
        }
        if (!args.isEmpty()) {
            sqLiteHandler.getWritableDatabase().delete(table(object.getClass()), where.toString(),
                    args.toArray(new String[args.size()]));
        }
    }

    /**
     * The INSERT statement for the object's class, with one ? per column (bound by insert).
     */
    @Override
    public String getInsertObject(Message object) {
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field field : getField(object.getClass())) {
            columns.append(columns.length() == 0 ? "" : ", ").append(field.getName());
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        return "INSERT INTO " + table(object.getClass()) + " (" + columns + ") VALUES (" + marks + ")";
    }

    /**
     * The first row matching the where clause sqlQuery, or null.
     */
    @Override
    public Message getObject(Class aclass, String sqlQuery) {
        ArrayList<Message> list = getList(aclass, sqlQuery);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The rows matching the where clause sqlQuery (all rows when it is null or empty), in the
     * order they were stored. Never null: a failing query gives an empty list.
     */
    @Override
    public ArrayList<Message> getList(Class aclass, String sqlQuery) {
        ArrayList<Message> list = new ArrayList<>();
        List<Field> fields = getField(aclass);
        String where = sqlQuery == null || sqlQuery.trim().isEmpty() ? null : sqlQuery;
        Cursor c = null;
        try {
            c = sqLiteHandler.getReadableDatabase().query(table(aclass), null, where, null, null, null, "rowid");
            while (c.moveToNext()) {
                Message message = (Message) aclass.newInstance();
                for (Field field : fields) {
                    int index = c.getColumnIndex(field.getName());
                    if (index >= 0 && !c.isNull(index)) {
                        field.set(message, field.getType() == int.class ? (Object) c.getInt(index) : c.getString(index));
                    }
                }
                list.add(message);
            }
        } catch (SQLiteException | InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    private static String table(Class aclass) {
        return aclass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private Object[] values(Message object) {
        List<Field> fields = getField(object.getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            values[i] = value(fields.get(i), object);
        }
        return values;
    }

    private static String value(Field field, Object object) {
        try {
            Object value = field.get(object);
            return value == null ? null : String.valueOf(value);
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
