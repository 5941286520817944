/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: written for this app, not xUtils' code. */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 字段由 ViewUtils.inject 填入 findViewById(value) 的结果（找不到则不动） */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value();
}
