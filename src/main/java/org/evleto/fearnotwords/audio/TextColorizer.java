/*
 * Sets a text color on every view reachable from the fields of a wrapped object, walking its class
 * and then its superclasses up to a given depth. Each field value is read by reflection. A
 * TextView is colored directly, a ViewGroup is searched through all of its children, and a Dialog
 * is searched through the first child of its content view.
 */
package org.evleto.fearnotwords.audio;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

public final class TextColorizer {
	private Object target = null;
	private Class<?> targetClass = null;

	private TextColorizer() {
	}

	/**
	 * A null object yields null rather than a colorizer, so callers must check before calling
	 * setColor.
	 */
	public static TextColorizer wrap(Object o) {
		if (o == null) {
			return null;
		} else {
			TextColorizer colorizer = new TextColorizer();
			colorizer.target = o;
			colorizer.targetClass = o.getClass();

			return colorizer;
		}
	}

	/**
	 * depth counts classes: 1 covers only the object's own class, 2 adds its direct superclass,
	 * and so on until Object is passed.
	 */
	private void colorHierarchy(int color, Class<?> cls, int depth) throws IllegalAccessException {
		if(depth < 1 || target == null) {
			return;
		}
		System.out.println(cls.getName());
		Field[] fields = cls.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			Object value = field.get(target);
			colorView(value, color);
		}

		Class<?> parent = cls.getSuperclass();
		if (parent != null) {
			colorHierarchy(color, parent, depth-1);
		}
	}

	private void colorView(Object value, int color) {
		if (value instanceof TextView) {
			((TextView) value).setTextColor(color);
		} else if(value instanceof ViewGroup){
			ViewGroup vg = (ViewGroup) value;
			int count = vg.getChildCount();
			for(int i = 0; i < count; i++) {
				colorView(vg.getChildAt(i), color);
			}
		} else if(value instanceof Dialog) {
			Dialog dlg = (Dialog) value;
			ViewGroup vg = (ViewGroup) dlg.getWindow().findViewById(android.R.id.content);
			colorView(vg.getChildAt(0), color);
		}
	}

	public void setColor(int color, int depth) throws IllegalAccessException {
		colorHierarchy(color, targetClass, depth);
	}
}
