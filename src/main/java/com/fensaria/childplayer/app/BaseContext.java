/*
 * An Application subclass that adds nothing to the platform's Application.
 */
package com.fensaria.childplayer.app;

import android.app.Application;

public class BaseContext extends Application {
}
