/*
 * Empty serializable marker type with no fields or behavior.
 */
package com.evdazo.f3.android.module.snsc;

import java.io.Serializable;

public class YYCircle implements Serializable {
}
