package com.pdragon.common.act;

import android.app.Activity;

/**
 * The welcome screen, where the cold splash shows.
 */
public class WelcomeAct extends Activity {
}
