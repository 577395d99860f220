package com.rennovan.baseframe.manager.dialog;

/**
 * Dialog의 타입을 인터페이스로 정의한다.
 */
public interface PhDialogType {

    /**
     * Dialog class type
     */
    Class getDialogClass();

    /**
     * 태그용 문자열
     */
    String getString();
}
