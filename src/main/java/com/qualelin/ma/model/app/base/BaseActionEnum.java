package com.qualelin.ma.model.app.base;

/**
 * Base of the modules' server action name lists.
 */
public class BaseActionEnum {
}
