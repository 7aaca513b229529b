/*
 * Holds keyboard constants, here the enum of input method types.
 */
package com.gartevex.keyboard.constant;

/**
 * Keyboard相关的常量定义类
 */
public class KeyboardConstant {

    public enum Ime {
        /**
         * 藏文输入法类型
         */
        TIBETAN,
        /**
         * Wylie输入法类型
         */
        WYLIE,
    }
}
