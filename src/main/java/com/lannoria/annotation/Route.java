/*
 * Declares a type-level route marker kept in class files but not readable by reflection at run
 * time; only name must be given, the rest fall back to the shown defaults.
 */
package com.lannoria.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记路由信息
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface Route {

    /**
     * Name of route
     */
    String name();

    /**
     * Extra data
     */
    int extras() default Integer.MIN_VALUE;

    /**
     * The priority of route
     */
    int priority() default -1;
    String group() default "";
    int type() default -1;
    int version() default 0;
}
