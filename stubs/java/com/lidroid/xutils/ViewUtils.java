/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: written for this app, not xUtils' code. */
package com.lidroid.xutils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注入：@ViewInject 字段填入找到的 view，@ResInject 字段填入资源，@OnClick / @OnCompoundButtonCheckedChange 方法设为监听。
 * 只看运行时类自己声明的字段和方法（静态字段也填）；找不到的 view 跳过。
 */
public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity, null);
	}

	public static void inject(Object handler, View root) {
		inject(handler, null, root);
	}

	private static View find(Activity activity, View root, int id) {
		return activity != null ? activity.findViewById(id) : root.findViewById(id);
	}

	private static void inject(final Object handler, Activity activity, View root) {
		Resources res = activity != null ? activity.getResources() : root.getResources();
		for (Field field : handler.getClass().getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			ResInject resInject = field.getAnnotation(ResInject.class);
			Object value = null;
			if (viewInject != null) {
				value = find(activity, root, viewInject.value());
			} else if (resInject != null) {
				if (resInject.type() == ResType.String) {
					value = res.getString(resInject.id());
				} else if (resInject.type() == ResType.Color) {
					value = res.getColor(resInject.id());
				} else {
					// Every type other than String and Color is loaded as a drawable here, while
					// xUtils reads types such as dimensions, string arrays and animations with
					// their own calls.
					value = res.getDrawable(resInject.id());
				}
			}
			if (value == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(handler, value);
			} catch (Exception e) {
				LogUtils.e("inject " + field, e);
			}
		}
		for (final Method method : handler.getClass().getDeclaredMethods()) {
			method.setAccessible(true);
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick != null) {
				for (int id : onClick.value()) {
					View view = find(activity, root, id);
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								invoke(method, handler, v);
							}
						});
					}
				}
			}
			OnCompoundButtonCheckedChange onChecked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
			if (onChecked != null) {
				for (int id : onChecked.value()) {
					View view = find(activity, root, id);
					if (view instanceof CompoundButton) {
						((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								invoke(method, handler, buttonView, isChecked);
							}
						});
					}
				}
			}
		}
	}

	private static void invoke(Method method, Object handler, Object... args) {
		try {
			method.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
