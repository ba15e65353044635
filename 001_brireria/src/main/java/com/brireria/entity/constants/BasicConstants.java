/*
 * Boxed Integer constants for zero, one and four, shared as named values.
 */
package com.brireria.entity.constants;

/**
 * 基础数值常量
 */
public class BasicConstants {
    public static final Integer ZERO = 0;
    public static final Integer ONE = 1;
    public static final Integer FOUR = 4;
}
