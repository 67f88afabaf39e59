/*
 * Looks up Android resource ids by name at runtime. Each typed getter first asks
 * Resources.getIdentifier and falls back to reflection on the "<package>.R" class when that
 * returns 0. The reflection helpers search R's nested classes for the one whose simple name
 * matches the resource type, then read the named static field. A lookup that fails returns 0, or
 * null for arrays, and prints the stack trace.
 */
package com.hd5399.sy.core.utils;

import android.content.Context;

public class MResource {
	/**
	 * For example, className "string" and name "hd_second" select R$string and read its hd_second
	 * field.
	 */
	public static int getIdByName(Context context, String className, String name) {
		String packageName = context.getPackageName();
		Class r = null;
		int id = 0;
		try {
			// R is loaded from the Context's package name, so this finds only the R class of that
			// package.
			r = Class.forName(packageName + ".R");

			Class[] classes = r.getClasses();
			Class desireClass = null;

			for (int i = 0; i < classes.length; ++i) {
				// A nested class name such as "pkg.R$layout" splits on "$", and element 1 is the
				// type name compared with className.
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];

					break;
				}
			}

			if (desireClass != null)
				id = desireClass.getField(name).getInt(desireClass);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return id;
	}
	/**
	 * This works like getIdByName but returns the int[] stored in a field, such as a styleable
	 * attribute array. It returns null when the field is absent or does not hold an array.
	 */
	public static int[] getIdsByName(Context context, String className, String name) {
		String packageName = context.getPackageName();
		Class r = null;
		int[] id = null;
		try {
			r = Class.forName(packageName + ".R");

			Class[] classes = r.getClasses();
			Class desireClass = null;

			for (int i = 0; i < classes.length; ++i) {
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];

					break;
				}
			}

			if (desireClass != null){
				// The field is read up to three times, first to check for null, then to check for
				// an array, then to cast.
				if(desireClass.getField(name).get(desireClass)!=null)
					if(desireClass.getField(name).get(desireClass).getClass().isArray())
						id = (int[]) desireClass.getField(name).get(desireClass);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return id;
	}
	
	/**
	 * The typed getters below all follow this pattern with a different resource type string.
	 */
	public static int getId(Context context, String idName) {
		int nId = context.getResources().getIdentifier(idName, "id", context.getPackageName());
		if( nId == 0 )
			nId = getIdByName(context, "id", idName);
		
		return nId;
	}
	
	public static int getLayoutId(Context context, String idName) {
		int nId = context.getResources().getIdentifier(idName, "layout", context.getPackageName());
		if( nId == 0 )
			nId = getIdByName(context, "layout", idName);

		return nId;
	}
	
	public static int getDrawableId(Context context, String idName) {
		int nId = context.getResources().getIdentifier(idName, "drawable", context.getPackageName());
		if( nId == 0 )
			nId = getIdByName(context, "drawable", idName);

		return nId;
	}

    public static int getColorId(Context context, String idName) {
        int nId = context.getResources().getIdentifier(idName, "color", context.getPackageName());
        if( nId == 0 )
            nId = getIdByName(context, "color", idName);

        return nId;
    }

    public static int getStyleId(Context context, String idName) {
		int nId = context.getResources().getIdentifier(idName, "style", context.getPackageName());
		if( nId == 0 )
			nId = getIdByName(context, "style", idName);
		
		return nId;
	}
	
	/**
	 * Only reflection is used here, because getIdentifier returns a single int and cannot give the
	 * int[] a styleable array needs.
	 */
	public static int[] getStyleablesId(Context context, String idName) {
		int [] mStyleable = getIdsByName(context , "styleable", idName) ;
		
		return mStyleable;
	}
	public static int getStyleableId(Context context, String idName) {
		int nId = context.getResources().getIdentifier(idName, "styleable", context.getPackageName());
		if( nId == 0 )
			nId = getIdByName(context, "styleable", idName);
		
		return nId;
	}
	
    /**
     * Countdown uses this method to resolve its "hd_second" and "hd_send_auth_code" strings.
     */
    public static int getStringId(Context context, String idName) {
        int nId = context.getResources().getIdentifier(idName, "string", context.getPackageName());
        if( nId == 0 )
            nId = getIdByName(context, "string", idName);
        
        return nId;
    }
    
    public static int getDimenId(Context context, String idName) {
        int nId = context.getResources().getIdentifier(idName, "dimen", context.getPackageName());
        if( nId == 0 )
            nId = getIdByName(context, "dimen", idName);
        
        return nId;
    }
    
    public static int getAttrId(Context context, String idName) {
        int nId = context.getResources().getIdentifier(idName, "attr", context.getPackageName());
        if( nId == 0 )
            nId = getIdByName(context, "attr", idName);
        
        return nId;
    }
    
    public static int getArrayId(Context context, String idName) {
        int nId = context.getResources().getIdentifier(idName, "array", context.getPackageName());
        if( nId == 0 )
            nId = getIdByName(context, "array", idName);
        
        return nId;
    }
    
    public static int getAnimId(Context context, String idName) {
        int nId = context.getResources().getIdentifier(idName, "anim", context.getPackageName());
        if( nId == 0 )
            nId = getIdByName(context, "anim", idName);
        
        return nId;
    }
}
