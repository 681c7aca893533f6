/*
 * Declares a source-only annotation whose interface constant value is 4.
 */
package com.caltavan.nn.ui.club.createclub;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceConstantAnnotation {
    int value = 4;
}
