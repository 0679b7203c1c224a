/*
 * Runtime-retained view ids; ActivityHelper.init binds the method as each view's click listener.
 */
package com.fensaria.childplayer.utils.view.annotation.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
