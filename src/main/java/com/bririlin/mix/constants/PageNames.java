/*
 * Page name constants; SOURCE retention means any use of this annotation is discarded after
 * compiling.
 */
package com.bririlin.mix.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PageNames {
    String SPLASH_PAGE = "splash";
    String USER_GUIDE_PAGE = "user_guide";
}
