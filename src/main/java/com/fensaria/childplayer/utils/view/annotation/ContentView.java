/*
 * Runtime-retained layout id that ActivityHelper.init sets as the activity's content view.
 */
package com.fensaria.childplayer.utils.view.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
    int value();
}
