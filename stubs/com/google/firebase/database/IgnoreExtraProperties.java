// Stand-in for com.google.firebase.database.IgnoreExtraProperties of the Firebase Realtime
// Database SDK (not served): marks a model class whose unknown JSON properties are ignored.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
