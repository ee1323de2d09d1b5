/*
 * Matches objects against simple selection strings by reflection. getFieldsMap caches, per class
 * name, a map from field name to accessible Field, including the fields of SmartParcelable
 * superclasses. parserExp turns "name=value" into an Expression holding that Field and the value
 * in several typed forms. parserCondition splits a selection at one " and " or " or " into two
 * such expressions. ifCondition evaluates the result against an object by comparing the field's
 * current value, chosen by the field's type. parserExps builds expression arrays from ";
 * "-separated strings or from ContentValues.
 */
package com.tencent.component.app.common;

import android.content.ContentValues;

import com.tencent.component.utils.LogUtil;

import dalvik.system.Zygote;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmartMaker
{
	// cache parse fields
	private static ConcurrentHashMap<String, HashMap<String, Field>> filedsMapCache = new ConcurrentHashMap<String, HashMap<String, Field>>(32, 0.75f, 4);

	public SmartMaker() {
		Zygote.class.getName();
	}

	/**
	 * The superclass's fields are added first and the class's own fields after, so an own field
	 * with the same name replaces the inherited one. Through getFieldsMap this walks up the chain
	 * as long as the superclass is a SmartParcelable. A class declaring no fields is logged but
	 * still gets the inherited entries.
	 */
	private static HashMap<String, Field> parseFieldsMap(Class<?> cls) {
		HashMap<String, Field> filedsMap;
		Field[] fields = cls.getDeclaredFields();

		Class<?> superClass = cls.getSuperclass();

		// The map returned for the superclass is the cached instance, so it is copied before
		// fields are put into it. The cached superclass map keeps only its own fields.
		if (SmartParcelable.class.isAssignableFrom(superClass)) {
			String className = superClass.getName();
			filedsMap = new HashMap<String, Field>(getFieldsMap(className, superClass));
		} else {
			filedsMap = new HashMap<String, Field>();
		}

		if (fields != null && fields.length > 0) {
			for (Field field : fields) {
				filedsMap.put(field.getName(), field);
				// Lets ifCondition read private fields.
				field.setAccessible(true);
			}
		} else {
			LogUtil.e("SmartMaker", "SmartKey must have filed to map:" + cls);
		}

		return filedsMap;
	}

	/**
	 * Checks the cache without a lock, then locks the Class object and checks again, so each class
	 * name is parsed once even under concurrent calls. With cls null the class is loaded by name,
	 * and a missing class is logged and rethrown as RuntimeException. A null className throws
	 * NullPointerException.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static HashMap<String, Field> getFieldsMap(String className, Class<?> cls) {
		HashMap<String, Field> filedsMap;

		if (className == null) {
			throw new NullPointerException("getFieldsMap.clsName can not be null!");
		}

		filedsMap = filedsMapCache.get(className);
		if (filedsMap == null) {
			if (cls == null) {
				try {
					cls = Class.forName(className);
				} catch (ClassNotFoundException e) {
					LogUtil.e("SmartMaker", "getFieldsMap.forName:" + className + " " + e.toString());
					throw new RuntimeException("class forname:" + className);
				}
			}

			synchronized (cls) {
				filedsMap = filedsMapCache.get(className);
				if (filedsMap == null) {
					filedsMap = parseFieldsMap(cls);
					filedsMapCache.put(className, filedsMap);
				}
			}
		}

		return filedsMap;
	}

    /**
     * One field and the value it is compared with, kept in int, long, boolean and String form at
     * once; the field's type decides at evaluation which form counts.
     */
    public static class Expression {

        Field field;
        int intValue;
        long longValue;
        boolean boolValue;
        String stringValue;

        public Expression() {
            Zygote.class.getName();
        }
    };

    /**
     * Holds at most two expressions; with NONE only the left one is evaluated.
     */
    public static class Condition {
        public static final int NONE = 0;
        public static final int AND = 1;
        public static final int OR = 2;


        Expression leftExpression;
        Expression rightExpression;

        int operator;

        public Condition() {
            Zygote.class.getName();
        }
    }

    /**
     * A null condition, or an operator other than NONE, AND or OR, gives false. Both sides are
     * always evaluated and a null expression counts as false, so an AND with an unparsed side is
     * false while an OR depends on the other side.
     */
    public static boolean ifCondition(Condition condition, Object object) {

        boolean ret = false;
        if (condition != null) {
            if (condition.operator == Condition.NONE) {
                ret = ifCondition(condition.leftExpression, object);
            } else {

                boolean leftRet = ifCondition(condition.leftExpression, object);
                boolean rightRet = ifCondition(condition.rightExpression, object);

                if (condition.operator == Condition.AND) {
                    ret = leftRet && rightRet;
                } else if (condition.operator == Condition.OR) {
                    ret = leftRet || rightRet;
                }
            }
        }
        return ret;
    }

    /**
     * Compares the field's value on object with the matching typed value. Fields that are not int,
     * long, String or boolean never match, and reflection errors also give false. Example: an int
     * field count with "count=5" matches only objects whose count is 5.
     */
    private static boolean ifCondition(Expression exp, Object object) {

        boolean ret = false;
        if (exp != null) {

            Field field = exp.field;

            Class<?> cls = field.getType();
            try {
                if (cls == int.class ) {

                    int fvalue = field.getInt(object);
                    int evalue = exp.intValue;

                    ret = (fvalue == evalue);

                } else if (cls == long.class) {

                    long fvalue = field.getLong(object);
                    long evalue = exp.longValue;

                    ret = (fvalue == evalue);

                } else if (cls == String.class) {

                    String fstr = (String) field.get(object);
                    if (fstr == null) {
                        // A null field value matches only a null expected string.
                        ret = (exp.stringValue == null);
                    } else {
                        ret = fstr.equals(exp.stringValue);
                    }
                } else if (cls == boolean.class) {
                    ret = (field.getBoolean(object) == exp.boolValue);
                }
            } catch (IllegalAccessException e) {
                ret = false;
            } catch (IllegalArgumentException e) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * The name is everything before the first '=' and must be non-empty and an exact field name,
     * with no trimming, so "id = 5" looks up "id " and gives null. The value must be non-empty.
     * Example: "uin=100" gives intValue 100, longValue 100, boolValue false and stringValue "100".
     */
    private static Expression parserExp(String expression, Class<?> cls) {

        Expression exp = new Expression();

        if (expression == null)
            return null;

        int index = expression.indexOf('=');
        if (index <= 0)
            return null;

        HashMap<String, Field> fieldsMap = getFieldsMap(cls.getName(), cls);
        if (fieldsMap == null || fieldsMap.isEmpty())
            return null;

        exp.field = fieldsMap.get(expression.substring(0, index));
        if (exp.field == null)
            return null;

        exp.stringValue = expression.substring(index + 1, expression.length());
        if (exp.stringValue == null || exp.stringValue.isEmpty()) {
            return null;
        }

        // strip surrounding single quotes from the value
        if (exp.stringValue.length() >= 2 && exp.stringValue.charAt(0) == '\'' && exp.stringValue.charAt(exp.stringValue.length() - 1) == '\'') {
            // Example: 'abc' becomes abc; a lone quote character is kept, since the check needs at
            // least two characters.
            exp.stringValue = exp.stringValue.substring(1, exp.stringValue.length() - 1);
        }

        // A value that does not parse leaves intValue or longValue at 0; "99999999999" fits only
        // the long.
        try {
            exp.intValue = Integer.parseInt(exp.stringValue);
        } catch (Exception e) {}

        try {
            exp.longValue = Long.parseLong(exp.stringValue);
        } catch (Exception e) {}

        try {
            // Only the exact lowercase "true" gives true.
            exp.boolValue = exp.stringValue.equals("true");
        } catch (Exception e) {}

        return exp;
    }

    /**
     * Splits only on the exact separator "; ", so "a=1;b=2" stays one part. Parts that do not
     * parse become null entries at their position, and a null or empty selection returns null.
     * Example: "a=1; b='x'" gives two expressions.
     */
    public static Expression[] parserExps(String selection, Class<?> cls)
    {
        Expression[] stms = null;
        
        if(selection != null && !selection.isEmpty())
        {
            String[] stmStrs = selection.split("; ");
            
            if(stmStrs.length>0)
            {
                stms = new Expression[stmStrs.length];
                for(int i = 0; i<stmStrs.length; i++)
                {
                    stms[i] = parserExp(stmStrs[i], cls);
                }
            }
        }
        
        return stms;
    }

    /**
     * Builds one expression per ContentValues entry whose key is a field. It returns null for null
     * or empty values, or for a class with no fields.
     */
    public static Expression[] parserExps(ContentValues cv, Class<?> cls) {

        if (cv == null || cv.size() == 0) {
            return null;
        }

        Field field;

        HashMap<String, Field> fieldsMap = getFieldsMap(cls.getName(), cls);
        if (fieldsMap == null || fieldsMap.isEmpty())
            return null;

        ArrayList<Expression> exp_list = new ArrayList<Expression>();
        // Entries whose key is not a field are skipped. Values that are neither Integer, Long,
        // Boolean nor String leave every typed value at its default.
        for (Map.Entry<String, Object> item : cv.valueSet()) {

            Expression exp = new Expression();

            field = fieldsMap.get(item.getKey());
            exp.field = field;

            if (field == null)
                continue;

            Object obj = cv.get(item.getKey());
            if (obj instanceof Integer) {
                try {
                    exp.intValue = cv.getAsInteger(item.getKey());
                } catch (Exception e) {}
            } else if (obj instanceof Long) {
                try {
                    exp.longValue = cv.getAsLong(item.getKey());
                } catch (Exception e) {}
            } else if (obj instanceof String) {
                exp.stringValue = (String) obj;
            }

            if (obj instanceof Boolean) {
                try {
                    exp.boolValue = cv.getAsBoolean(item.getKey());
                } catch (Exception e) {}
            }

            exp_list.add(exp);
        }

        return exp_list.toArray(new Expression[exp_list.size()]);
    }

    /**
     * Splits only at the first connective, and " and " is tried before " or " wherever each
     * appears, lowercase before uppercase. Example: "a=1 and b=2 or c=3" gives left "a=1" and a
     * right side on field b with value "2 or c=3". The offsets 5 and 4 are the lengths of " and "
     * and " or ". A null selection yields a NONE condition with no expression, which ifCondition
     * treats as false.
     */
    public static Condition parserCondition(String selection, Class<?> cls) {

        Condition stm = new Condition();

        if(selection != null)
        {
            int andIndex = selection.indexOf(" and ");
            if(andIndex < 0)
                andIndex = selection.indexOf(" AND ");
    
            int orIndex = selection.indexOf(" or ");
            if(orIndex < 0)
                orIndex = selection.indexOf(" OR ");
    
            if(andIndex >= 0)
            {   
                String leftStr = selection.substring(0, andIndex);
                String rightStr = selection.substring(andIndex + 5);
    
                stm.leftExpression = parserExp(leftStr, cls);
                stm.rightExpression = parserExp(rightStr, cls);
                stm.operator = Condition.AND;
            }
            else if(orIndex >= 0)
            {
                String leftStr = selection.substring(0, orIndex);
                String rightStr = selection.substring(orIndex + 4);
    
                stm.leftExpression = parserExp(leftStr, cls);
                stm.rightExpression = parserExp(rightStr, cls);
    
                stm.operator = Condition.OR;
            }
            else
            {
                stm.leftExpression = parserExp(selection, cls);
                stm.operator = Condition.NONE;
            }
        }

        return stm;
    }
}
