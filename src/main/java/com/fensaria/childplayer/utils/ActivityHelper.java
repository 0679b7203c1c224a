/*
 * Sets up an activity by reflection in three passes. First the class's ContentView layout is set,
 * because the later findViewById calls depend on it. Next, each ViewInject field gets the view
 * with its id. Last, each method with an event annotation is bound as the listener of every view
 * id it lists. Only the runtime class's own declared members are read, so annotations in a
 * superclass are ignored.
 */
package com.fensaria.childplayer.utils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.fensaria.childplayer.utils.view.annotation.ContentView;
import com.fensaria.childplayer.utils.view.annotation.ViewInject;
import com.fensaria.childplayer.utils.view.annotation.event.OnClick;
import com.fensaria.childplayer.utils.view.annotation.event.OnFocusChange;
import com.fensaria.childplayer.utils.view.annotation.event.OnItemClick;
import com.fensaria.childplayer.utils.view.annotation.event.OnNothingSelected;
import com.fensaria.childplayer.utils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sets an activity's {@link ContentView}, fills its {@link ViewInject} fields and
 * binds its annotated methods to the events of the views they name.
 */
public class ActivityHelper {
    public static void init(final Activity activity) {
        Class<?> type = activity.getClass();
        ContentView contentView = type.getAnnotation(ContentView.class);
        if (contentView != null) {
            // Without ContentView no layout is set, and the lookups below find only views the
            // activity already has.
            activity.setContentView(contentView.value());
        }
        try {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    field.setAccessible(true);
                    // An id missing from the layout stores null; a view of the wrong type makes
                    // Field.set throw IllegalArgumentException.
                    field.set(activity, activity.findViewById(inject.value()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        for (final Method method : type.getDeclaredMethods()) {
            // Every declared method is made accessible, so private handlers can be invoked too.
            method.setAccessible(true);
            if (method.isAnnotationPresent(OnClick.class)) {
                for (int id : method.getAnnotation(OnClick.class).value()) {
                    // If the id is not in the layout, findViewById returns null and this call
                    // throws NullPointerException during init.
                    activity.findViewById(id).setOnClickListener(
                        view -> invoke(method, activity, view));
                }
            }
            if (method.isAnnotationPresent(OnFocusChange.class)) {
                for (int id : method.getAnnotation(OnFocusChange.class).value()) {
                    // The handler's parameters must match the listener's arguments, here View and
                    // boolean. A mismatch surfaces only when the event fires, as
                    // IllegalArgumentException from Method.invoke.
                    activity.findViewById(id).setOnFocusChangeListener(
                        (view, hasFocus) -> invoke(method, activity, view, hasFocus));
                }
            }
            if (method.isAnnotationPresent(OnItemClick.class)) {
                for (int id : method.getAnnotation(OnItemClick.class).value()) {
                    ((AdapterView<?>) activity.findViewById(id)).setOnItemClickListener(
                        (parent, view, position, rowId) -> invoke(method, activity, parent, view, position, rowId));
                }
            }
            if (method.isAnnotationPresent(OnNothingSelected.class)) {
                for (int id : method.getAnnotation(OnNothingSelected.class).value()) {
                    ((AdapterView<?>) activity.findViewById(id)).setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                invoke(method, activity, parent);
                            }
                        });
                }
            }
            if (method.isAnnotationPresent(OnRadioGroupCheckedChange.class)) {
                for (int id : method.getAnnotation(OnRadioGroupCheckedChange.class).value()) {
                    ((RadioGroup) activity.findViewById(id)).setOnCheckedChangeListener(
                        (group, checkedId) -> invoke(method, activity, group, checkedId));
                }
            }
        }
    }

    private static void invoke(Method method, Activity activity, Object... args) {
        try {
            // The activity is the receiver, and args are passed in the listener's own argument
            // order.
            method.invoke(activity, args);
        } catch (InvocationTargetException e) {
            // Rethrows the handler's own exception as the cause, so it shows in the stack instead
            // of the reflection wrapper.
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
