/*
 * Application subclass holding a static word-language code, initially "es".
 */
package com.zenratia.speak.translate;

import android.app.Application;

public class AppHelper extends Application {

	static String wordlanguage="es";

}
