// Stand-in for the afinal framework's view annotation (a vendored library that no registry serves):
// marks a field that POQDBaseActivity.setContentView fills with the view of the given id.
package com.qdxwModel.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int id();
}
